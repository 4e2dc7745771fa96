package com.dorretec.app.notify

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import com.dorretec.app.data.Dates
import com.dorretec.app.data.Repo

/** One inexact alarm per subscription id, at 9:00 reminderDays before its next charge. */
object ReminderScheduler {
    fun rescheduleAll(context: Context) {
        val alarms = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        for (sub in Repo(context).getAll()) {
            val charge = Dates.nextSchedulableCharge(sub)
            alarms.set(AlarmManager.RTC_WAKEUP, Dates.reminderMoment(charge, sub.reminderDays), pending(context, sub.id, charge))
        }
    }

    fun cancelFor(context: Context, id: Long) =
        (context.getSystemService(Context.ALARM_SERVICE) as AlarmManager).cancel(pending(context, id, 0))

    // The request code is the id, so each id has one PendingIntent; extras don't count in matching.
    private fun pending(context: Context, id: Long, charge: Long): PendingIntent = PendingIntent.getBroadcast(
        context, id.toInt(),
        Intent(context, ReminderReceiver::class.java).putExtra(ReminderReceiver.EXTRA_ID, id)
            .putExtra(ReminderReceiver.EXTRA_CHARGE, charge),
        PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
    )
}
