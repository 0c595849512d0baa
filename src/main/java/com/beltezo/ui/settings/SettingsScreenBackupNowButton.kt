/*
 * Lays out an icon, a small gap and a short label side by side to form the content of a backup
 * button. Its RowScope receiver means it can only be called inside a row.
 */
package com.beltezo.ui.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Save
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun RowScope.SettingsScreenBackupNowButton() {
    // The icon is decorative: a null content description leaves the label that follows to speak
    // for it in screen readers.
    Icon(Icons.Default.Save, contentDescription = null, modifier = Modifier.size(16.dp))
    Spacer(Modifier.width(5.dp))
    // maxLines = 1 keeps the label on one line in a narrow row instead of wrapping.
    Text("Backup Now", fontSize = 12.sp, maxLines = 1)
}
