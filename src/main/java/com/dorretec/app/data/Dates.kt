/*
 * Works out local-calendar dates for subscriptions, with every result truncated back to midnight.
 * Day and cycle steps go through Calendar, and the reminder time is built from a charge day.
 * nextSchedulableCharge combines these to roll a stored charge date forward, one cycle at a time,
 * until its reminder moment is still in the future.
 */
package com.dorretec.app.data

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/** Date helpers done with java.util.Calendar. Times are local. */
object Dates {
    private const val DAY = 86400000L

    fun dayStart(millis: Long): Long {
        val c = Calendar.getInstance(); c.timeInMillis = millis
        c.set(Calendar.HOUR_OF_DAY, 0); c.set(Calendar.MINUTE, 0)
        c.set(Calendar.SECOND, 0); c.set(Calendar.MILLISECOND, 0)
        return c.timeInMillis
    }
    fun todayStart(): Long = dayStart(System.currentTimeMillis())
    fun daysBetween(fromDayStart: Long, toDayStart: Long): Long =
        Math.round((toDayStart - fromDayStart).toDouble() / DAY)
    fun addDays(dayStart: Long, days: Int): Long {
        val c = Calendar.getInstance(); c.timeInMillis = dayStart
        c.add(Calendar.DAY_OF_YEAR, days); return dayStart(c.timeInMillis)
    }
    fun addCycle(dayStart: Long, cycle: Cycle): Long {
        val c = Calendar.getInstance(); c.timeInMillis = dayStart
        when (cycle) {
            Cycle.WEEKLY -> c.add(Calendar.DAY_OF_YEAR, 7)
            // Calendar clamps the month end, so Jan 31 plus one month gives Feb 28 or 29, and
            // later steps go on from that earlier day.
            Cycle.MONTHLY -> c.add(Calendar.MONTH, 1)
            Cycle.QUARTERLY -> c.add(Calendar.MONTH, 3)
            Cycle.YEARLY -> c.add(Calendar.YEAR, 1)
        }
        return dayStart(c.timeInMillis)
    }
    /** The charge the alarm should be set for: the first charge whose reminder moment is still ahead. */
    fun nextSchedulableCharge(sub: Subscription, now: Long = System.currentTimeMillis()): Long {
        var charge = dayStart(sub.nextCharge)
        var guard = 0
        // The guard stops the loop after 600 steps, so a far-past weekly date (600 weeks is about
        // 11.5 years) cannot loop without end.
        while (reminderMoment(charge, sub.reminderDays) <= now && guard < 600) {
            charge = addCycle(charge, sub.cycle); guard++
        }
        return charge
    }
    /** Notification moment: 9:00 AM, (reminderDays) days before the charge. */
    fun reminderMoment(chargeDayStart: Long, reminderDays: Int): Long {
        val c = Calendar.getInstance()
        c.timeInMillis = addDays(chargeDayStart, -reminderDays)
        c.set(Calendar.HOUR_OF_DAY, 9); c.set(Calendar.MINUTE, 0)
        c.set(Calendar.SECOND, 0); c.set(Calendar.MILLISECOND, 0)
        return c.timeInMillis
    }
    private val fmt = SimpleDateFormat("EEE, MMM d, yyyy", Locale.US)
    private val fmtShort = SimpleDateFormat("MMM d, yyyy", Locale.US)
    fun format(millis: Long): String = fmt.format(millis)
    fun formatShort(millis: Long): String = fmtShort.format(millis)
}
