/*
 * Draws a field label for the column mapping dropdown as plain text in a small 11sp font.
 */
package com.beltezo.ui.migration

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

/** Field label used by [ColumnMapDropdown]. */
class ColumnMapDropdownLabel(private val label: String) {
    @Composable
    operator fun invoke() {
        Text(
            text = label,
            fontSize = 11.sp
        )
    }
}
