/*
 * Draws a menu-icon button that runs the supplied callback when tapped; the caller decides what
 * opening the drawer means.
 */
package com.beltezo.ui.settings

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

@Composable
fun SettingsScreenOpenDrawerIcon(
    onOpenDrawer: () -> Unit,
) {
    // The callback is passed straight through, so the button keeps no state of its own.
    IconButton(
        onClick = onOpenDrawer,
        content = {
            Icon(Icons.Filled.Menu, contentDescription = null)
        },
    )
}
