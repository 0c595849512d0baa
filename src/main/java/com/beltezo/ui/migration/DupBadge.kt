/*
 * Renders a compact bold 9 sp DUP label with 4 dp horizontal and 1 dp vertical padding, adding no
 * background or color of its own.
 */
package com.beltezo.ui.migration

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
internal fun DupBadge() {
    Text(
        text = "DUP",
        modifier = Modifier.padding(horizontal = 4.dp, vertical = 1.dp),
        fontSize = 9.sp,
        fontWeight = FontWeight.Bold,
    )
}
