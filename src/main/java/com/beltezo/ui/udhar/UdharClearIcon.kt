/*
 * Holds a composable lambda that draws the filled Clear icon at 18 dp, smaller than the 24 dp
 * Material icon default.
 */
package com.beltezo.ui.udhar

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal object UdharClearIcon {
    /**
     * The null description means screen readers do not announce this icon on its own.
     */
    val content: @Composable () -> Unit = {
        Icon(Icons.Default.Clear, contentDescription = null, modifier = Modifier.size(18.dp))
    }
}
