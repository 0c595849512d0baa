package com.beltezo.ui.dashboard

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.BarChart
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

/**
 * Composable DashboardScreenComposable26 extracted from DashboardScreen
 */
object DashboardScreenComposable26 {
    @Composable
    fun Content() {
        // The second positional argument is contentDescription, which accessibility services read
        // aloud.
        Icon(Icons.Default.BarChart, "Analytics")
    }
}
