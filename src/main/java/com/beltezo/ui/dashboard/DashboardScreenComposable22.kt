package com.beltezo.ui.dashboard

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Composable DashboardScreenComposable22 extracted from DashboardScreen
 */
object DashboardScreenComposable22 {
    @Composable
    fun RowScope.Content() {
        // The RowScope receiver ties this label to a Row-scoped slot, like a button.
        Text("Delete")
    }
}
