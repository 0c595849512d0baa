package com.beltezo.ui.dashboard

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.BarChart
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

/**
 * Icon of the top bar's Analytics button.
 */
object AnalyticsIcon {
    @Composable
    fun Content() {
        // The second positional argument is contentDescription, which accessibility services read
        // aloud.
        Icon(Icons.Default.BarChart, "Analytics")
    }
}
