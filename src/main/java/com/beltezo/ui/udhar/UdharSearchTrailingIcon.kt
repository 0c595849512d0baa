/*
 * Shows a clear button only while the shared query is non-empty; tapping it empties the query, and
 * the next recomposition then removes the button.
 */
package com.beltezo.ui.udhar

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
internal fun UdharSearchTrailingIcon(searchQuery: MutableState<String>) {
    if (searchQuery.value.isNotEmpty()) {
        IconButton(onClick = { searchQuery.value = "" }) {
            Icon(
                imageVector = Icons.Filled.Clear,
                contentDescription = "Clear search"
            )
        }
    }
}
