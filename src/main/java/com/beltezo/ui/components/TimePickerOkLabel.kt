/*
 * RowScope lambda that draws the text OK, so it fits a button's content slot.
 */
package com.beltezo.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal val timePickerOkLabel: @Composable RowScope.() -> Unit = {
            Text("OK")
        
}
