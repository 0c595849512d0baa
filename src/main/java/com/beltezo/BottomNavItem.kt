/*
 * Holds a Screen together with its text label and separate icons for the selected and unselected
 * states.
 */
package com.beltezo

import androidx.compose.ui.graphics.vector.ImageVector

data class BottomNavItem(
    val screen: Screen,
    val selectedIcon: ImageVector,
    val unselectedIcon: ImageVector,
    val label: String
)
