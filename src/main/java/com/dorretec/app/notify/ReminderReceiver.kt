package com.dorretec.app.notify

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.dorretec.app.data.Dates
import com.dorretec.app.data.Money
import com.dorretec.app.data.Repo

/** Posts the reminder for the subscription an alarm was set for, then sets its next alarm. */
class ReminderReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // A deleted subscription posts nothing.
        val sub = Repo(context).get(intent.getLongExtra(EXTRA_ID, 0)) ?: return
        val charge = intent.getLongExtra(EXTRA_CHARGE, sub.nextCharge)
        val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        nm.createNotificationChannel(NotificationChannel(CHANNEL, "Erinnerungen", NotificationManager.IMPORTANCE_DEFAULT))
        nm.notify(
            sub.id.toInt(),
            Notification.Builder(context, CHANNEL)
                .setSmallIcon(android.R.drawable.ic_popup_reminder)
                .setContentTitle(sub.name)
                .setContentText("${Money.fmt(sub.amount, sub.currency)} am ${Dates.formatShort(charge)}")
                .setAutoCancel(true)
                .build(),
        )
        ReminderScheduler.rescheduleAll(context)
    }

    companion object {
        const val EXTRA_ID = "id"
        const val EXTRA_CHARGE = "charge"
        private const val CHANNEL = "reminders"
    }
}
