/*
 * Draws the SwapHoriz icon at 14 dp, tinted with the shared BlueTransfer theme value.
 */
package com.beltezo.ui.components

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.SwapHoriz
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * The size, null description and fully qualified tint match incomeChipIcon; only the icon and the
 * color differ.
 */
internal val transferChipIcon: @Composable
() -> Unit = { Icon(Icons.Default.SwapHoriz,
    contentDescription = null,
    modifier = Modifier.size(14.dp),
    tint = com.beltezo.ui.theme.BlueTransfer)
}
