package com.dorretec.app.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dorretec.app.AppState
import com.dorretec.app.data.Money

@Composable
fun SummaryScreen(state: AppState) {
    Column {
        Text("Übersicht", Modifier.padding(16.dp), style = MaterialTheme.typography.headlineSmall)
        Text("${state.subs.size} Abos", Modifier.padding(horizontal = 16.dp))
        // Amounts in different currencies are never added together.
        state.subs.groupBy { it.currency }.forEach { (currency, subs) ->
            val perYear = subs.sumOf { it.amount * it.cycle.perYear }
            ListItem(
                headlineContent = { Text(currency) },
                supportingContent = { Text("Pro Monat ${Money.fmt(perYear / 12, currency)}") },
                trailingContent = { Text("Pro Jahr ${Money.fmt(perYear, currency)}") },
            )
        }
    }
}
