/*
 * Draws a restore icon in the theme's primary color, decorative with no content description, and
 * private to this file.
 */
package com.beltezo.ui.settings

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Restore
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

@Composable
private fun SettingsScreenRestoreIcon() {
    Icon(Icons.Default.Restore, contentDescription = null, tint = MaterialTheme.colorScheme.primary)
}
