/*
 * Supplies the save-PIN label text as content inside a RowScope.
 */
package com.beltezo.ui.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
fun RowScope.SettingsScreenSavePinButtonLabel() {
    Text("Save PIN")
}
