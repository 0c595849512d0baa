/*
 * Composable lambda that draws the AutoFixHigh material icon at a fixed 14 dp size.
 */
package com.beltezo.ui.components

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AutoFixHigh
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * The null content description keeps the icon out of accessibility services, so it is purely
 * decorative.
 */
internal val autoFixIcon: @Composable
() -> Unit = { Icon(Icons.Default.AutoFixHigh,
    contentDescription = null,
    modifier = Modifier.size(14.dp))
}
