/*
 * Fills the dropdown for mapping a field to a source column: a none entry first, then one entry
 * per header. A pick passes the column index, or null for none, to onSelect and closes the menu
 * through the shared expanded flag.
 */
package com.beltezo.ui.migration

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

/** Dropdown menu content used by [ColumnMapDropdown]. */
class ColumnMapDropdownContent(
    private val onSelect: (Int?) -> Unit,
    private val headers: List<String>,
    private val expanded: MutableState<Boolean>
) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        // Remembered per onSelect, and per index below, so the click lambda is reused across
        // recompositions.
        val skipOnClick = remember(onSelect) { {
            onSelect(null)
            expanded.value = false
        } }
        DropdownMenuItem(
            text = { NoneIgnoreOption() },
            onClick = skipOnClick
        )
        headers.forEachIndexed { index, header ->
            val indexOnClick = remember(onSelect, index) { {
                onSelect(index)
                expanded.value = false
            } }
            // Labels are one-based while onSelect gets the zero-based index; a blank header at
            // index 2 shows "#3: Column 3".
            DropdownMenuItem(
                text = {
                    val displayName = header.ifBlank { "Column ${index + 1}" }
                    Text("#${index + 1}: $displayName")
                },
                onClick = indexOnClick
            )
        }
    }
}
