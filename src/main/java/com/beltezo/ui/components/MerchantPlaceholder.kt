/*
 * Draws fixed hint text listing three sample payee names, in default styling.
 */
package com.beltezo.ui.components

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal val merchantPlaceholder: @Composable () -> Unit = {
                                Text("e.g. Swiggy, Amazon, Metro") 
                            
}
