/*
 * Shows the bold title text for the prompt about restoring a local snapshot.
 */
package com.beltezo.ui.settings

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

@Composable
fun SettingsScreenRestoreTitle() {
    Text("Restore Local Snapshot?", fontWeight = FontWeight.Bold)
}
