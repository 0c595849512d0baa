/*
 * Emits a bold, single-line Inspect label for row content; private visibility keeps it within this
 * file.
 */
package com.beltezo.ui.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

@Composable
private fun RowScope.SettingsScreenInspectButtonLabel() {
    Text("Inspect", fontWeight = FontWeight.Bold, maxLines = 1)
}
