/*
 * Renders the Scan Receipt chip text in bold at 12.sp.
 */
package com.beltezo.ui.dashboard

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * Label of the dashboard's Scan Receipt chip.
 */
object ScanReceiptChipLabel {
    @Composable
    fun Content() {
        // The size and weight match the other chip labels, and sp lets the text scale with the
        // user's font setting.
        Text("Scan Receipt", fontSize = 12.sp, fontWeight = FontWeight.Bold)
    }
}
