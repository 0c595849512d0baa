/*
 * Renders a summary card of recurring monthly spending for a lazy list: a header row with a title
 * and a status pill, then the formatted total load, then a line counting the detected bills. The
 * total and the coverage flag arrive as plain values from the caller, while the bill count is read
 * from an observed State, so that line tracks the list as it changes.
 */
package com.beltezo.ui.innovations

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.beltezo.ai.RecurringBillEstimate
import com.beltezo.ui.dashboard.formatAmount
import com.beltezo.ui.theme.GreenCredit
import com.beltezo.ui.theme.GullakRedPrimary

/**
 * The LazyItemScope receiver means this can only be called from inside a lazy list item's content.
 */
@Composable
internal fun LazyItemScope.RecurringRadarCard(
    totalMonthlyLoad: Double,
    isCovered: Boolean,
    bills: State<List<RecurringBillEstimate>>,
) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(18.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.primaryContainer),
    ) {
        Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text("Estimated Recurring Load", fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
                // RoundedCornerShape(50) is a percentage, so the pill ends are fully rounded; the
                // tint is green when isCovered is true and red otherwise, both at 20% alpha.
                Surface(
                    shape = RoundedCornerShape(50),
                    color = if (isCovered) GreenCredit.copy(alpha = 0.2f) else GullakRedPrimary.copy(alpha = 0.2f),
                ) {
                    RecurringRadarSurfaceContent(isCovered)
                }
            }
            Text(
                formatAmount(totalMonthlyLoad),
                color = MaterialTheme.colorScheme.onPrimaryContainer,
                fontWeight = FontWeight.Black,
                style = MaterialTheme.typography.headlineMedium,
            )
            // Reading bills.value here subscribes this composable to the State, so a new list
            // recomposes the card; only the list's size is shown, not its entries.
            Text(
                "${bills.value.size} subscriptions, EMIs, or recurring utility bills detected offline from your ledger history.",
                color = MaterialTheme.colorScheme.onPrimaryContainer.copy(alpha = 0.8f),
                style = MaterialTheme.typography.bodySmall,
            )
        }
    }
}
