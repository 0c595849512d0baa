/*
 * Draws a small, decorative bar-chart icon for the Analytics chip, tinted with a color from the
 * app's theme package.
 */
package com.beltezo.ui.dashboard

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.BarChart
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.beltezo.ui.theme.BlueTransfer

/**
 * Icon of the dashboard's Analytics chip.
 */
object AnalyticsChipIcon {
    @Composable
    fun Content() {
        // A null description marks the icon as decorative, so screen readers skip it. The 16.dp
        // size shrinks it below the 24.dp Icon default to fit the chip.
        Icon(
                                    Icons.Default.BarChart,
                                    null,
                                    modifier = Modifier.size(16.dp),
                                    tint = BlueTransfer
                                )
    }
}
