/*
 * Draws the plus icon for adding a transaction, always tinted white.
 */
package com.beltezo.ui.dashboard

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Icon of the add-transaction button.
 */
object AddTransactionIcon {
    @Composable
    fun Content() {
        // The content description gives screen readers text, and the white tint stays the same
        // whatever the theme's colors.
        Icon(Icons.Default.Add, "Add Transaction", tint = Color.White)
    }
}
