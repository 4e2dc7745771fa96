/*
 * Holds the subscription list as Compose state that only reload() can replace, and routes each
 * edit through the repository. Each edit then reloads the list and reschedules all reminders, so
 * the screen and the alarms follow the stored rows.
 */
package com.dorretec.app

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.dorretec.app.data.AppSettings
import com.dorretec.app.data.Repo
import com.dorretec.app.data.Subscription
import com.dorretec.app.notify.ReminderScheduler

/** Central app state. */
class AppState(val context: Context, val repo: Repo, val settings: AppSettings) {
    var subs by mutableStateOf(listOf<Subscription>())
        private set

    fun reload() { subs = repo.getAll() }

    fun saveSub(sub: Subscription) {
        repo.save(sub)
        reload()
        ReminderScheduler.rescheduleAll(context)
    }

    fun deleteSub(sub: Subscription) {
        // The alarm for this id is cancelled explicitly before its row is deleted and the others
        // are rescheduled.
        ReminderScheduler.cancelFor(context, sub.id)
        repo.delete(sub.id)
        reload()
        ReminderScheduler.rescheduleAll(context)
    }

    fun markCharged(sub: Subscription) {
        repo.markCharged(sub)
        reload()
        ReminderScheduler.rescheduleAll(context)
    }
}
