/*
 * Creates a single subscriptions table at schema version 1, with dates stored as epoch millis and
 * the cycle stored as its enum name. onUpgrade is empty, so raising the version changes no schema.
 */
package com.dorretec.app.data

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

class DbHelper(context: Context) : SQLiteOpenHelper(context, "dorretec.db", null, 1) {
    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("""CREATE TABLE subscriptions(
                id INTEGER PRIMARY KEY AUTOINCREMENT,
                name TEXT NOT NULL, amount REAL, currency TEXT, cycle TEXT,
                next_charge INTEGER, reminder_days INTEGER, notes TEXT,
                created_at INTEGER)""")
    }
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
}
