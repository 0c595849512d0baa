/*
 * Shows the PIN field label text, and is private to this file.
 */
package com.beltezo.ui.settings

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
private fun SettingsScreenPinLabel() {
    Text("4-Digit PIN")
}
