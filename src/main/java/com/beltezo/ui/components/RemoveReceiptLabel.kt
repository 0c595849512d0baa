/*
 * RowScope lambda that draws Remove at 11 sp in the theme's error color, so it fits a button's
 * content slot.
 */
package com.beltezo.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

/**
 * The error color is read from MaterialTheme during composition, so it follows the active color
 * scheme.
 */
internal val removeReceiptLabel: @Composable RowScope.() -> Unit = {
                                            Text(
                                                "Remove",
                                                color = MaterialTheme.colorScheme.error,
                                                fontSize = 11.sp
                                            )
                                        
}
