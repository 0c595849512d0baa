/*
 * Draws the content of a due-date row: a small calendar icon, a 6 dp gap, then a text built from a
 * shared, nullable timestamp. The caller owns both the MutableState and the formatter. Because
 * dueDate.value is read during composition, changing it redraws this label.
 */
package com.beltezo.ui.udhar

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Event
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.text.SimpleDateFormat
import java.util.Date

internal class AddEditUdharDueDateLabel(
    private val dueDate: MutableState<Long?>,
    private val dateFmt: SimpleDateFormat
) {
    @Composable
    operator fun invoke(scope: RowScope) {
        Icon(
            imageVector = Icons.Default.Event,
            contentDescription = null,
            modifier = Modifier.size(16.dp)
        )
        Spacer(Modifier.width(6.dp))
        // Null means no due date has been chosen, so the optional prompt is shown. Any other value
        // is treated as epoch milliseconds and formatted with the caller's pattern after the "Due:
        // " prefix.
        val dueDateLabel = dueDate.value?.let { "Due: ${dateFmt.format(Date(it))}" } ?: "Set Due Date (Optional)"
        Text(text = dueDateLabel, fontSize = 12.sp)
    }
}
