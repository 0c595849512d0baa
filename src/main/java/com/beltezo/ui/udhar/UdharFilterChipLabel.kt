/*
 * Shows a filter tab's label as small, single-line text for a filter chip.
 */
package com.beltezo.ui.udhar

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

@Composable
internal fun UdharFilterChipLabel(tab: UdharFilter) {
    Text(tab.label, fontSize = 12.sp, maxLines = 1)
}
