/*
 * Draws the fixed hint Add comment or details... in default styling.
 */
package com.beltezo.ui.components

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal val notePlaceholder: @Composable () -> Unit = {
                                Text("Add comment or details...") 
                            
}
