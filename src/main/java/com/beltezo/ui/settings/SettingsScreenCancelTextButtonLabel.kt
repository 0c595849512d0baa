/*
 * Emits a plain cancel label, and can only be called from inside a RowScope.
 */
package com.beltezo.ui.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
fun RowScope.SettingsScreenCancelTextButtonLabel() {
    Text("Cancel")
}
