package com.beltezo.ui.dashboard

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

/**
 * Composable DashboardScreenComposable27 extracted from DashboardScreen
 */
object DashboardScreenComposable27 {
    @Composable
    fun Content() {
        // The second positional argument is contentDescription, which accessibility services read
        // aloud.
        Icon(Icons.Default.Settings, "Settings")
    }
}
