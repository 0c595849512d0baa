/*
 * Renders a single fixed uppercase word that depends only on the lent flag, in bold 9 sp text.
 */
package com.beltezo.ui.udhar

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** Small label telling whether the record is lent or borrowed, drawn in the accent color. */
internal class UdharLentStatusLabel(
    private val isLent: Boolean,
    private val accentColor: Color
) {
    @Composable
    operator fun invoke() {
        // True maps to LENT and false to BORROWED, so there is no neutral or unknown case.
        val label = if (isLent) "LENT" else "BORROWED"
        Text(
            label,
            color      = accentColor,
            fontWeight = FontWeight.Bold,
            fontSize   = 9.sp,
            modifier   = Modifier.padding(horizontal = 5.dp, vertical = 2.dp)
        )
    }
}
