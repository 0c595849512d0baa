/*
 * Draws a clock icon and the selected time as one line of small text for a button row. It reads
 * the same selectedDateMillis as the date button, so both buttons always describe one shared
 * timestamp.
 */
package com.beltezo.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Schedule
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import java.text.SimpleDateFormat
import java.util.Date

internal class TimeButtonContent(
    private val timeFormatter: SimpleDateFormat,
    private val selectedDateMillis: MutableState<Long>,
) {
    @Composable
    operator fun invoke(scope: RowScope, ) {
        Icon(Icons.Default.Schedule, contentDescription = null, modifier = Modifier.size(16.dp))
        Spacer(Modifier.width(6.dp))
        // Only timeFormatter's pattern decides which fields appear. A pattern such as HH:mm shows
        // 14:30 for that timestamp and hides the date.
        Text(
            text = timeFormatter.format(Date(selectedDateMillis.value)),
            fontSize = 12.sp,
            maxLines = 1,
        )
    }
}
