/*
 * Draws a warning icon tinted with the theme's error color; the null description marks it as
 * decorative, and private visibility limits it to this file.
 */
package com.beltezo.ui.settings

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

@Composable
private fun SettingsScreenErrorIcon() {
    Icon(Icons.Default.Warning, contentDescription = null, tint = MaterialTheme.colorScheme.error)
}
