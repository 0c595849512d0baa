/*
 * Composable lambda that draws the plain text Amount with default styling.
 */
package com.beltezo.ui.components

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal val amountLabel: @Composable () -> Unit = {
                            Text("Amount")
                        
}
