package com.beltezo.ui.dashboard

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/**
 * Composable DashboardScreenComposable21 extracted from DashboardScreen
 */
object DashboardScreenComposable21 {
    @Composable
    fun LazyItemScope.Content() {
         // The LazyItemScope receiver restricts calls to a lazy list's item block.
         EmptyState()
    }
}
