package com.dorretec.app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun AboutScreen() {
    Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text("Info", style = MaterialTheme.typography.headlineSmall)
        Text("Behalte deine Abos im Blick: Betrag, Zyklus und nächste Abbuchung.")
        Text("Die Übersicht zeigt die Kosten pro Monat und pro Jahr, je Währung.")
        Text("Vor jeder Abbuchung erinnert dich die App um 9 Uhr, so viele Tage vorher wie eingestellt.")
        Text("Alle Daten bleiben auf dem Gerät.")
    }
}
