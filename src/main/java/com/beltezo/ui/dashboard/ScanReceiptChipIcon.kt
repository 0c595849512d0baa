/*
 * Draws a small, decorative document-scanner icon for the Scan Receipt chip, tinted with the
 * theme's primary color.
 */
package com.beltezo.ui.dashboard

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DocumentScanner
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Icon of the dashboard's Scan Receipt chip.
 */
object ScanReceiptChipIcon {
    @Composable
    fun Content() {
        // colorScheme.primary is read from the enclosing MaterialTheme during composition, so the
        // tint follows light, dark or custom schemes. 16.dp matches the other chip icons.
        Icon(
                                    Icons.Default.DocumentScanner, 
                                    contentDescription = null, 
                                    modifier = Modifier.size(16.dp), 
                                    tint = MaterialTheme.colorScheme.primary
                                )
    }
}
