package com.dorretec.app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dorretec.app.AppState
import com.dorretec.app.data.Dates
import com.dorretec.app.data.Money
import com.dorretec.app.data.Subscription

@Composable
fun SubDetailScreen(state: AppState, sub: Subscription, onEdit: () -> Unit, onDone: () -> Unit) {
    Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(sub.name, style = MaterialTheme.typography.headlineSmall)
        Text("${Money.fmt(sub.amount, sub.currency)} · ${sub.cycle.label}")
        Text("Nächste Abbuchung: ${Dates.format(sub.nextCharge)}")
        Text(daysText(Dates.daysBetween(Dates.todayStart(), sub.nextCharge)))
        Text("Erinnerung ${sub.reminderDays} Tage vorher")
        if (sub.notes.isNotBlank()) Text(sub.notes)
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            Button(onClick = onEdit) { Text("Bearbeiten") }
            OutlinedButton(onClick = { state.markCharged(sub) }) { Text("Abgebucht") }
        }
        TextButton(onClick = { state.deleteSub(sub); onDone() }) { Text("Löschen") }
    }
}
