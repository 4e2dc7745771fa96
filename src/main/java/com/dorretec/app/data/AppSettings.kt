/*
 * Reads and writes two defaults in the private "settings" preferences file, falling back to USD
 * and 3 days when they are unset.
 */
package com.dorretec.app.data

import android.content.Context
import android.content.SharedPreferences

/** Small preferences-backed settings. */
class AppSettings(context: Context) {
    private val prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE)

    var defaultCurrency: String
        get() = prefs.getString("defaultCurrency", "USD") ?: "USD"
        set(v) { prefs.edit().putString("defaultCurrency", v).apply() }

    var defaultReminderDays: Int
        get() = prefs.getInt("defaultReminderDays", 3)
        set(v) { prefs.edit().putInt("defaultReminderDays", v).apply() }
}
