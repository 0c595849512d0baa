/*
 * Holds a composable lambda that draws the filled Search icon at 18 dp, the same size as the clear
 * icon.
 */
package com.beltezo.ui.udhar

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal object UdharSearchIcon {
    /**
     * Its null description lets screen readers skip the icon, so the search field's placeholder or
     * label has to convey its purpose.
     */
    val content: @Composable () -> Unit = {
        Icon(Icons.Default.Search, contentDescription = null, modifier = Modifier.size(18.dp))
    }
}
