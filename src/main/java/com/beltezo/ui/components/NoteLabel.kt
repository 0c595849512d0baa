/*
 * Draws the fixed text that labels the note or description field as optional.
 */
package com.beltezo.ui.components

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal val noteLabel: @Composable () -> Unit = {
                            Text("Note / Description (optional)")
                        
}
