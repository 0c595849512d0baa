/*
 * Provides the label for a new-account text button: a bold 11 sp "+ New A/C" with no icon,
 * callable only within RowScope.
 */
package com.beltezo.ui.migration

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

@Composable
internal fun RowScope.NewAccountTextButtonContent() {
    Text(
        text = "+ New A/C",
        fontSize = 11.sp,
        fontWeight = FontWeight.Bold,
    )
}
