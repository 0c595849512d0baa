/*
 * Supplies the cancel text as row content; it needs a RowScope receiver to be called.
 */
package com.beltezo.ui.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
fun RowScope.SettingsScreenCancelPinButton() {
    Text("Cancel")
}
