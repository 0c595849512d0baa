/*
 * Draws a small, decorative sensors icon for the Recurring chip, tinted with a color written
 * directly in the code.
 */
package com.beltezo.ui.dashboard

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Sensors
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * Icon of the dashboard's Recurring chip.
 */
object RecurringChipIcon {
    @Composable
    fun Content() {
        // The tint is an inline ARGB literal, not a theme constant or colorScheme role, so a theme
        // change leaves it as it is. The null description keeps screen readers silent on it.
        Icon(
                                    Icons.Default.Sensors,
                                    null,
                                    modifier = Modifier.size(16.dp),
                                    tint = Color(0xFF0891B2)
                                )
    }
}
