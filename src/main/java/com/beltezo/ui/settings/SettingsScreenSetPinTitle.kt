/*
 * Shows the bold title text for setting the four-digit vault PIN.
 */
package com.beltezo.ui.settings

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

@Composable
fun SettingsScreenSetPinTitle() {
    Text("Set 4-Digit Vault PIN", fontWeight = FontWeight.Bold)
}
