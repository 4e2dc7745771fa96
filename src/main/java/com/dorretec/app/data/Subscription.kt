package com.dorretec.app.data

/** One row of the subscriptions table; id 0 means not saved yet, nextCharge is local midnight. */
data class Subscription(
    val id: Long = 0,
    val name: String,
    val amount: Double,
    val currency: String,
    val cycle: Cycle,
    val nextCharge: Long,
    val reminderDays: Int,
    val notes: String = "",
)
