/*
 * Draws the ArrowDropDown icon at its default size with no content description, so screen readers
 * skip it.
 */
package com.beltezo.ui.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

internal val categoryArrowIcon: @Composable
() -> Unit = { Icon(Icons.Default.ArrowDropDown,
    contentDescription = null)
}
