/*
 * Holds a composable lambda that shows "Delete"; its RowScope receiver lets it fill a Material 3
 * button's content slot.
 */
package com.beltezo.ui.udhar

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object UdharDeleteLabel {
    val content: @Composable RowScope.() -> Unit = {
        Text("Delete")
    }
}
