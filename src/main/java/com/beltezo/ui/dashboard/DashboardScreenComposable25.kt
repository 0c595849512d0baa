package com.beltezo.ui.dashboard

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

/**
 * Composable DashboardScreenComposable25 extracted from DashboardScreen
 */
object DashboardScreenComposable25 {
    @Composable
    fun Content() {
        // The fontWeight argument overrides any weight coming from the inherited text style.
        Text("Delete Transaction?", fontWeight = FontWeight.Bold)
    }
}
