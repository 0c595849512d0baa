/*
 * Draws the text Income at 12 sp with default weight.
 */
package com.beltezo.ui.components

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

internal val incomeChipLabel: @Composable
() -> Unit = { Text("Income", fontSize = 12.sp)
}
