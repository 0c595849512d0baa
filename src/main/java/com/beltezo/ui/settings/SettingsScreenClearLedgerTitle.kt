/*
 * Shows the bold title text for the prompt about clearing all ledger data.
 */
package com.beltezo.ui.settings

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

@Composable
fun SettingsScreenClearLedgerTitle() {
    Text("Clear All Ledger Data?", fontWeight = FontWeight.Bold)
}
