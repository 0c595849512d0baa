/*
 * Builds the row content of a change-PIN button from a 16 dp key icon, a 6 dp gap and 12 sp text.
 */
package com.beltezo.ui.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Key
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun RowScope.SettingsScreenChangePinButton() {
    // With no content description, screen readers rely on the label text that follows.
    Icon(Icons.Default.Key, contentDescription = null, modifier = Modifier.size(16.dp))
    Spacer(Modifier.width(6.dp))
    // Unlike the backup label, this text sets no maxLines, so it may wrap when space runs short.
    Text("Change 4-Digit PIN", fontSize = 12.sp)
}
