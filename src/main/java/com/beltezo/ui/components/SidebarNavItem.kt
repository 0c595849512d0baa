/*
 * Immutable record of one sidebar entry; badge defaults to null when omitted.
 */
package com.beltezo.ui.components

import androidx.compose.ui.graphics.vector.ImageVector

data class SidebarNavItem(
    val title: String,
    val icon: ImageVector,
    val route: String,
    val badge: String? = null
)
