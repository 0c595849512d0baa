/*
 * Draws the text Bank SMS at 11 sp, kept to a single line.
 */
package com.beltezo.ui.components

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

internal val bankSmsLabel: @Composable
() -> Unit = { Text("Bank SMS", fontSize = 11.sp, maxLines = 1)
}
