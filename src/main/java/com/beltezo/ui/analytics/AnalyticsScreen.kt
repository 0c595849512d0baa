package com.beltezo.ui.analytics

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Savings
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.beltezo.ui.dashboard.formatAmount
import com.beltezo.ui.theme.GreenCredit
import com.beltezo.ui.theme.RedDebit
import com.beltezo.viewmodel.AnalyticsPeriod
import com.beltezo.viewmodel.AnalyticsViewModel

/**
 * Income, expense and net for the chosen period (this month or the full year) and the period's
 * spending by category. onOpenBudgets leads to the budgets of the categories shown.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AnalyticsScreen(
    onMenuClick: () -> Unit = {},
    onOpenBudgets: () -> Unit = {},
    viewModel: AnalyticsViewModel = hiltViewModel()
) {
    val uiState by viewModel.uiState.collectAsState()
    val maxCategory = uiState.categorySpending.maxOfOrNull { it.total } ?: 0.0

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Analytics") },
                navigationIcon = { IconButton(onClick = onMenuClick, content = AnalyticsScreenContent.menuIcon) },
                actions = { IconButton(onClick = onOpenBudgets) { Icon(Icons.Default.Savings, "Budgets") } }
            )
        }
    ) { paddingValues ->
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(paddingValues),
            contentPadding = PaddingValues(14.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            item {
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    FilterChip(
                        selected = uiState.period == AnalyticsPeriod.THIS_MONTH,
                        onClick = { viewModel.selectPeriod(AnalyticsPeriod.THIS_MONTH) },
                        label = { Text(AnalyticsPeriod.THIS_MONTH.label, fontSize = 11.sp) }
                    )
                    FilterChip(
                        selected = uiState.period == AnalyticsPeriod.FULL_YEAR,
                        onClick = { viewModel.selectPeriod(AnalyticsPeriod.FULL_YEAR) },
                        label = AnalyticsScreenContent.fullYearLabel
                    )
                }
            }
            item {
                Card(modifier = Modifier.fillMaxWidth()) {
                    Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                        AnalyticsTotalRow("Income", uiState.income, GreenCredit)
                        AnalyticsTotalRow("Expense", uiState.expense, RedDebit)
                        AnalyticsTotalRow("Net", uiState.income - uiState.expense, MaterialTheme.colorScheme.onSurface)
                    }
                }
            }
            item {
                Text("Spending by Category", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
            }
            if (uiState.categorySpending.isEmpty()) {
                item { Text("No spending in this period", style = MaterialTheme.typography.bodyMedium) }
            }
            items(uiState.categorySpending) { total ->
                Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    Row {
                        Text(total.category, modifier = Modifier.weight(1f))
                        Text(formatAmount(total.total), fontWeight = FontWeight.SemiBold)
                    }
                    LinearProgressIndicator(
                        progress = { if (maxCategory > 0) (total.total / maxCategory).toFloat() else 0f },
                        modifier = Modifier.fillMaxWidth(),
                        color = RedDebit
                    )
                }
            }
        }
    }
}

@Composable
private fun AnalyticsTotalRow(label: String, amount: Double, color: Color) {
    // Label and amount are read as one item.
    Row(Modifier.semantics(mergeDescendants = true) {}) {
        Text(label, modifier = Modifier.weight(1f))
        Text(formatAmount(amount), color = color, fontWeight = FontWeight.Bold)
    }
}
