/*
 * Draws the filled drop-down arrow icon at Icon's default size, with a null content description so
 * it is read as decoration.
 */
package com.beltezo.ui.migration

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

@Composable
internal fun ArrowDropDownIcon() {
    Icon(
        imageVector = Icons.Default.ArrowDropDown,
        contentDescription = null,
    )
}
