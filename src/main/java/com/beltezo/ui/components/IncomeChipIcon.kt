/*
 * Draws the ArrowDownward icon at 14 dp, tinted with the shared GreenCredit theme value.
 */
package com.beltezo.ui.components

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDownward
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * The null description makes the icon decorative, and the tint is named by its full package path
 * instead of an import.
 */
internal val incomeChipIcon: @Composable
() -> Unit = { Icon(Icons.Default.ArrowDownward,
    contentDescription = null,
    modifier = Modifier.size(14.dp),
    tint = com.beltezo.ui.theme.GreenCredit)
}
