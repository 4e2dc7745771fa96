package com.dorretec.app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.dorretec.app.AppState
import com.dorretec.app.data.Cycle
import com.dorretec.app.data.Dates
import com.dorretec.app.data.Money
import com.dorretec.app.data.Subscription
import com.dorretec.app.toast
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.ZoneOffset

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SubEditorScreen(state: AppState, existing: Subscription?, onDone: () -> Unit) {
    val context = LocalContext.current
    var name by remember { mutableStateOf(existing?.name ?: "") }
    var amount by remember { mutableStateOf(existing?.amount?.toString() ?: "") }
    var currency by remember { mutableStateOf(existing?.currency ?: state.settings.defaultCurrency) }
    var cycle by remember { mutableStateOf(existing?.cycle ?: Cycle.MONTHLY) }
    var nextCharge by remember { mutableStateOf(existing?.nextCharge ?: Dates.todayStart()) }
    var reminderDays by remember { mutableStateOf((existing?.reminderDays ?: state.settings.defaultReminderDays).toString()) }
    var notes by remember { mutableStateOf(existing?.notes ?: "") }
    var picking by remember { mutableStateOf(false) }

    Column(
        Modifier.verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Text(if (existing == null) "Neues Abo" else "Abo bearbeiten", style = MaterialTheme.typography.headlineSmall)
        OutlinedTextField(name, { name = it }, label = { Text("Name") }, singleLine = true)
        OutlinedTextField(
            amount, { amount = it }, label = { Text("Betrag") }, singleLine = true,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
        )
        Choice("Währung", currency, Money.currencies, { it }) { currency = it }
        Choice("Zyklus", cycle, Cycle.entries, { it.label }) { cycle = it }
        OutlinedButton(onClick = { picking = true }) { Text("Nächste Abbuchung: ${Dates.formatShort(nextCharge)}") }
        OutlinedTextField(
            reminderDays, { reminderDays = it }, label = { Text("Erinnerung (Tage vorher)") }, singleLine = true,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
        )
        OutlinedTextField(notes, { notes = it }, label = { Text("Notizen") })
        Button(onClick = {
            val value = amount.trim().replace(',', '.').toDoubleOrNull()
            when {
                name.isBlank() -> context.toast("Bitte einen Namen eingeben")
                value == null -> context.toast("Der Betrag ist keine Zahl")
                else -> {
                    state.saveSub(
                        Subscription(
                            id = existing?.id ?: 0, name = name.trim(), amount = value, currency = currency,
                            cycle = cycle, nextCharge = nextCharge,
                            reminderDays = reminderDays.trim().toIntOrNull() ?: state.settings.defaultReminderDays,
                            notes = notes.trim(),
                        )
                    )
                    onDone()
                }
            }
        }) { Text("Speichern") }
    }

    if (picking) {
        // The picker works in UTC midnights; the app keeps local midnights of the same day.
        val picker = rememberDatePickerState(
            initialSelectedDateMillis = Instant.ofEpochMilli(nextCharge).atZone(ZoneId.systemDefault()).toLocalDate()
                .atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli()
        )
        DatePickerDialog(
            onDismissRequest = { picking = false },
            confirmButton = {
                TextButton(onClick = {
                    picker.selectedDateMillis?.let {
                        nextCharge = LocalDate.ofEpochDay(Math.floorDiv(it, 86400000L))
                            .atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli()
                    }
                    picking = false
                }) { Text("OK") }
            },
        ) { DatePicker(picker) }
    }
}

@Composable
private fun <T> Choice(label: String, value: T, options: List<T>, text: (T) -> String, onPick: (T) -> Unit) {
    var open by remember { mutableStateOf(false) }
    Box {
        OutlinedButton(onClick = { open = true }) { Text("$label: ${text(value)}") }
        DropdownMenu(expanded = open, onDismissRequest = { open = false }) {
            options.forEach { DropdownMenuItem(text = { Text(text(it)) }, onClick = { onPick(it); open = false }) }
        }
    }
}
