/*
 * Draws a one-line status row for a budget that needs attention, with an icon and a message both
 * tinted in the caller's statusColor. The caller decides isOver and the color; this code only
 * picks the icon and wording from isOver and reads the spent amount, limit and alert threshold
 * from the item.
 */
package com.beltezo.ui.budget

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.NotificationsActive
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.beltezo.ui.dashboard.formatAmount
import com.beltezo.viewmodel.BudgetWithSpending

@Composable
fun BudgetProgressCardContent(
    item: BudgetWithSpending,
    isOver: Boolean,
    statusColor: Color
) {
    Row(
        modifier = Modifier.padding(horizontal = 10.dp, vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(6.dp)
    ) {
        // Warning marks an exceeded limit and the bell marks a reached threshold; with no content
        // description, the text beside it carries the meaning.
        Icon(
            if (isOver) Icons.Default.Warning else Icons.Default.NotificationsActive,
            contentDescription = null,
            modifier = Modifier.size(16.dp),
            tint = statusColor
        )
        // Over the limit, the message shows the excess, e.g. spent 120 against a limit of 100
        // gives formatAmount(20); otherwise it quotes the stored threshold percent, such as 80%.
        val statusMsg = if (isOver) {
            "Limit exceeded by ${formatAmount(item.spentAmount - item.budget.limitAmount)}"
        } else {
            "Alert: Reached ${item.budget.alertThresholdPercent}% threshold"
        }
        Text(
            statusMsg,
            color = statusColor,
            fontWeight = FontWeight.SemiBold,
            style = MaterialTheme.typography.bodySmall
        )
    }
}
