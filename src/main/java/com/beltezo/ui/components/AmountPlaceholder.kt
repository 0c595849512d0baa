/*
 * Composable lambda that draws the text 0.00 with default styling.
 */
package com.beltezo.ui.components

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal val amountPlaceholder: @Composable () -> Unit = {
    Text("0.00")
}
