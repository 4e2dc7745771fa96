/*
 * Reads and writes subscription rows, turning each cursor row into a Subscription with fallbacks
 * for null text columns. save inserts when the id is 0 and updates otherwise, and it always stores
 * nextCharge truncated to the start of its day. markCharged moves the charge date forward by one
 * cycle through save. Each call gets writableDatabase, which SQLiteOpenHelper opens once and then
 * caches.
 */
package com.dorretec.app.data

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase

class Repo(context: Context) {
    private val helper = DbHelper(context.applicationContext)
    private val db: SQLiteDatabase get() = helper.writableDatabase

    fun getAll(): List<Subscription> {
        val out = ArrayList<Subscription>()
        // Sorted by the soonest charge, with id breaking ties, so rows with the same date keep a
        // fixed order.
        db.query("subscriptions", null, null, null, null, null, "next_charge ASC, id ASC").use { c ->
            while (c.moveToNext()) out.add(
                Subscription(
                    id = c.getLong(c.getColumnIndexOrThrow("id")),
                    name = c.getString(c.getColumnIndexOrThrow("name")) ?: "",
                    amount = c.getDouble(c.getColumnIndexOrThrow("amount")),
                    currency = c.getString(c.getColumnIndexOrThrow("currency")) ?: "USD",
                    cycle = Cycle.of(c.getString(c.getColumnIndexOrThrow("cycle"))),
                    nextCharge = c.getLong(c.getColumnIndexOrThrow("next_charge")),
                    reminderDays = c.getInt(c.getColumnIndexOrThrow("reminder_days")),
                    notes = c.getString(c.getColumnIndexOrThrow("notes")) ?: ""
                )
            )
        }
        return out
    }
    /**
     * Loads every row and scans it for the id, returning null when no row matches.
     */
    fun get(id: Long): Subscription? = getAll().firstOrNull { it.id == id }

    fun save(sub: Subscription): Long {
        val v = ContentValues().apply {
            put("name", sub.name); put("amount", sub.amount); put("currency", sub.currency)
            put("cycle", sub.cycle.name); put("next_charge", Dates.dayStart(sub.nextCharge))
            put("reminder_days", sub.reminderDays); put("notes", sub.notes)
            if (sub.id == 0L) put("created_at", System.currentTimeMillis())
        }
        // insert returns the new row id, or -1 on failure; the update branch returns the given id
        // whatever number of rows it changed.
        return if (sub.id == 0L) db.insert("subscriptions", null, v)
        else { db.update("subscriptions", v, "id=?", arrayOf(sub.id.toString())); sub.id }
    }
    fun delete(id: Long) { db.delete("subscriptions", "id=?", arrayOf(id.toString())) }
    fun markCharged(sub: Subscription) {
        save(sub.copy(nextCharge = Dates.addCycle(Dates.dayStart(sub.nextCharge), sub.cycle)))
    }
}
