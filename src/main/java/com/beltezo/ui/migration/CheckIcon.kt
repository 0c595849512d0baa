/*
 * Draws a 16 dp check mark icon as an internal composable function, callable only within this
 * module.
 */
package com.beltezo.ui.migration

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
internal fun CheckIcon() {
    // With no content description, accessibility services treat the icon as decoration.
    Icon(
        imageVector = Icons.Default.Check,
        contentDescription = null,
        modifier = Modifier.size(16.dp),
    )
}
