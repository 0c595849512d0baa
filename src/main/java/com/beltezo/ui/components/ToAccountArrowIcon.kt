/*
 * Draws the ArrowDropDown icon with no content description, just as categoryArrowIcon does.
 */
package com.beltezo.ui.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

internal val toAccountArrowIcon: @Composable
() -> Unit = { Icon(Icons.Default.ArrowDropDown,
    contentDescription = null)
}
