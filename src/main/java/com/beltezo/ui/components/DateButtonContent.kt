/*
 * Draws a calendar icon and the selected date as one line of small text inside a button row. The
 * text is re-read from selectedDateMillis on each recomposition, so a date confirmed in the picker
 * shows up here immediately.
 */
package com.beltezo.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CalendarToday
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import java.text.SimpleDateFormat
import java.util.Date

internal class DateButtonContent(
    private val dateFormatter: SimpleDateFormat,
    private val selectedDateMillis: MutableState<Long>,
) {
    @Composable
    operator fun invoke(scope: RowScope, ) {
        Icon(Icons.Default.CalendarToday, contentDescription = null, modifier = Modifier.size(16.dp))
        Spacer(Modifier.width(6.dp))
        // The output follows dateFormatter's pattern and time zone. With a pattern such as dd MMM
        // yyyy, the stored local timestamp prints as that day, and maxLines = 1 keeps a long
        // result on one line.
        Text(
            text = dateFormatter.format(Date(selectedDateMillis.value)),
            fontSize = 12.sp,
            maxLines = 1,
        )
    }
}
