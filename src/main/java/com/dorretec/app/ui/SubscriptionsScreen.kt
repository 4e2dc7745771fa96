package com.dorretec.app.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Add
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dorretec.app.AppState
import com.dorretec.app.data.Dates
import com.dorretec.app.data.Money

@Composable
fun SubscriptionsScreen(
    state: AppState,
    notifGranted: Boolean,
    onEnableNotifs: () -> Unit,
    onNew: () -> Unit,
    onOpen: (Long) -> Unit,
) {
    val today = Dates.todayStart()
    Box(Modifier.fillMaxSize()) {
        LazyColumn {
            item { Text("Abos", Modifier.padding(16.dp), style = MaterialTheme.typography.headlineSmall) }
            if (!notifGranted) item {
                ListItem(
                    headlineContent = { Text("Erinnerungen sind aus") },
                    trailingContent = { TextButton(onClick = onEnableNotifs) { Text("Einschalten") } },
                )
            }
            if (state.subs.isEmpty()) item { Text("Noch keine Abos", Modifier.padding(16.dp)) }
            items(state.subs, key = { it.id }) { sub ->
                ListItem(
                    headlineContent = { Text(sub.name) },
                    supportingContent = {
                        Text("${Dates.formatShort(sub.nextCharge)} · ${daysText(Dates.daysBetween(today, sub.nextCharge))}")
                    },
                    trailingContent = { Text(Money.fmt(sub.amount, sub.currency) + sub.cycle.short) },
                    modifier = Modifier.clickable { onOpen(sub.id) },
                )
            }
        }
        FloatingActionButton(onClick = onNew, modifier = Modifier.align(Alignment.BottomEnd).padding(16.dp)) {
            Icon(Icons.Rounded.Add, "Neu")
        }
    }
}

fun daysText(days: Long): String = when {
    days == 0L -> "heute"
    days == 1L -> "morgen"
    days < 0 -> "seit ${-days} Tagen fällig"
    else -> "in $days Tagen"
}
