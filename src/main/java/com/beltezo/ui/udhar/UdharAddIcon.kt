/*
 * Holds a composable lambda that draws the filled Add icon with a null content description, so
 * accessibility services skip it as decorative.
 */
package com.beltezo.ui.udhar

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

internal object UdharAddIcon {
    val content: @Composable () -> Unit = {
        Icon(Icons.Default.Add, contentDescription = null)
    }
}
