/*
 * Draws the bold heading Select Time at the default text size.
 */
package com.beltezo.ui.components

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

internal val timePickerTitle: @Composable () -> Unit = {
        Text("Select Time", fontWeight = FontWeight.Bold)
}
