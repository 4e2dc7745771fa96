/*
 * Hosts the app's single-activity navigation: one remembered screen value picks which screen fills
 * a scaffold with a three-tab bottom bar (subscriptions, overview, info). Every callback handed to
 * a screen only reassigns that value, so all navigation runs through AppRoot. Subscriptions are
 * looked up by id in state.subs each time, and notification status is tracked here and passed down
 * to the list screen, which can ask for the permission.
 */
package com.dorretec.app

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.BarChart
import androidx.compose.material.icons.rounded.Info
import androidx.compose.material.icons.rounded.Star
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.dorretec.app.data.AppSettings
import com.dorretec.app.data.Repo
import com.dorretec.app.notify.ReminderScheduler
import com.dorretec.app.ui.AboutScreen
import com.dorretec.app.ui.SubDetailScreen
import com.dorretec.app.ui.SubEditorScreen
import com.dorretec.app.ui.SubscriptionsScreen
import com.dorretec.app.ui.SummaryScreen

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val state = AppState(applicationContext, Repo(this), AppSettings(this))
        state.reload()
        // Alarms don't survive a reboot; opening the app sets them again.
        ReminderScheduler.rescheduleAll(applicationContext)
        setContent { MaterialTheme { AppRoot(state) } }
    }
}

fun Context.toast(msg: String) = Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()

@Composable
fun AppRoot(state: AppState) {
    val context = LocalContext.current
    // The app always opens on the subscription list.
    var screen by remember { mutableStateOf<Screen>(Screen.Subs) }

    // Computed once at first composition, this is true only if notifications are enabled for the
    // app and, from Android 13 on, POST_NOTIFICATIONS is granted; below 13 only the system switch
    // counts. Afterwards it changes only through the permission callback.
    var notifGranted by remember {
        mutableStateOf(
            NotificationManagerCompat.from(context).areNotificationsEnabled() &&
                (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ||
                    ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS)
                    == PackageManager.PERMISSION_GRANTED)
        )
    }
    // A granted permission still yields false if the user has switched off the app's notifications
    // in system settings.
    val permLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        notifGranted = granted && NotificationManagerCompat.from(context).areNotificationsEnabled()
    }
    // The runtime permission only exists from Android 13 on
    val enableNotifs: () -> Unit = {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // On older versions the lambda does nothing, so there the list screen's enable action
            // has no effect.
            permLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
        }
    }

    // Only the secondary screens (detail, new, edit) intercept back, and all of them go straight
    // to the list, so back from an editor skips the detail screen. On the three tab roots the
    // handler is off and the system handles back.
    BackHandler(enabled = screen !is Screen.Subs && screen !is Screen.Summary && screen !is Screen.About) { screen = Screen.Subs }

    Scaffold(
        bottomBar = {
            NavigationBar {
                // The Abos tab stays highlighted on the detail and editor screens because they are
                // reached from the list.
                NavigationBarItem(
                    selected = screen is Screen.Subs || screen is Screen.SubDetail || screen is Screen.SubNew || screen is Screen.SubEdit,
                    onClick = { screen = Screen.Subs },
                    icon = { Icon(Icons.Rounded.Star, null) }, label = { Text("Abos") },
                )
                NavigationBarItem(
                    selected = screen is Screen.Summary,
                    onClick = { screen = Screen.Summary },
                    icon = { Icon(Icons.Rounded.BarChart, null) }, label = { Text("Übersicht") },
                )
                NavigationBarItem(
                    selected = screen is Screen.About,
                    onClick = { screen = Screen.About },
                    icon = { Icon(Icons.Rounded.Info, null) }, label = { Text("Info") },
                )
            }
        }
    ) { pad ->
        Box(Modifier.padding(pad)) {
            // Binding screen to s lets the smart cast expose s.id in the branches below.
            when (val s = screen) {
                is Screen.Subs -> SubscriptionsScreen(
                    state = state,
                    notifGranted = notifGranted,
                    onEnableNotifs = enableNotifs,
                    onNew = { screen = Screen.SubNew },
                    onOpen = { screen = Screen.SubDetail(it) },
                )
                is Screen.Summary -> SummaryScreen(state)
                is Screen.About -> AboutScreen()
                is Screen.SubNew -> SubEditorScreen(
                    state = state,
                    existing = null,
                    onDone = { screen = Screen.Subs },
                )
                is Screen.SubEdit -> {
                    val sub = state.subs.firstOrNull { it.id == s.id }
                    // If no subscription has this id, the screen falls back to the list; saving an
                    // edit returns to the detail screen of the same id.
                    if (sub == null) { screen = Screen.Subs } else
                        SubEditorScreen(state = state, existing = sub, onDone = { screen = Screen.SubDetail(s.id) })
                }
                is Screen.SubDetail -> {
                    val sub = state.subs.firstOrNull { it.id == s.id }
                    // Same lookup as for editing: a missing id sends the user back to the list
                    // instead of showing a detail screen.
                    if (sub == null) { screen = Screen.Subs } else SubDetailScreen(
                        state = state, sub = sub,
                        onEdit = { screen = Screen.SubEdit(s.id) },
                        onDone = { screen = Screen.Subs },
                    )
                }
            }
        }
    }
}
