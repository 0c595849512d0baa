package com.beltezo.ui.dashboard

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Composable DashboardScreenComposable24 extracted from DashboardScreen
 */
object DashboardScreenComposable24 {
    @Composable
    fun RowScope.Content() {
        // Callable only within a RowScope, for example inside a button's content.
        Text("Cancel")
    }
}
