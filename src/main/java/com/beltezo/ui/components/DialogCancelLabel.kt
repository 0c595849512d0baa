/*
 * RowScope lambda that draws Cancel with default styling, so it fits a button's content slot.
 */
package com.beltezo.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal val dialogCancelLabel: @Composable RowScope.() -> Unit = {
                        Text("Cancel")
                    
}
