/*
 * Picks the top-bar navigation icon. If a drawer callback is given, it shows a menu button that
 * calls the callback. Otherwise it shows a back arrow that pops the navigation back stack.
 */
package com.beltezo.ui.split

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.navigation.NavController

internal fun splitScreenNavigationIcon(
    navController: NavController,
    onOpenDrawer: (() -> Unit)?
): @Composable () -> Unit {
    return {
        // Passing null for onOpenDrawer is the only thing that selects the back arrow.
        if (onOpenDrawer != null) {
            IconButton(onClick = onOpenDrawer) { Icon(Icons.Default.Menu, contentDescription = "Menu") }
        } else {
            IconButton(onClick = { navController.popBackStack() }) { Icon(Icons.Default.ArrowBack, null) }
        }
    }
}
