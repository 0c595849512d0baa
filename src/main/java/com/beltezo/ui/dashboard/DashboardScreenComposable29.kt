package com.beltezo.ui.dashboard

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * Composable DashboardScreenComposable29 extracted from DashboardScreen
 */
object DashboardScreenComposable29 {
    @Composable
    fun Content() {
        // Size and weight are fixed here; 12.sp still scales with the user's font setting.
        Text("Scan Receipt", fontSize = 12.sp, fontWeight = FontWeight.Bold)
    }
}
