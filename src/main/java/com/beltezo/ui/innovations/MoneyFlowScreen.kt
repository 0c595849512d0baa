/*
 * Sums the transactions from TransactionViewModel by type and shows them as a vertical chain of
 * stages: income, then transfers, then debits split into three groups by category keywords.
 * MoneyFlowScreen collects the view model's transaction and account flows and derives each sum
 * inside a remember block keyed on the transaction list. It passes the sums as formatted strings
 * to FlowNodeCard and places FlowConnectorArrow between the cards. Nothing is written back to the
 * view model; the only action is the back button, which pops the navigation stack.
 */
package com.beltezo.ui.innovations

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.ArrowForward
import androidx.compose.material.icons.filled.South
import androidx.compose.material.icons.filled.TrendingUp
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import com.beltezo.data.db.entities.TransactionType
import com.beltezo.ui.dashboard.formatAmount as formatCurrency
import com.beltezo.ui.theme.BlueTransfer as TransferBlue
import com.beltezo.ui.theme.GreenCredit as IncomeGreen
import com.beltezo.viewmodel.TransactionViewModel

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MoneyFlowScreen(
    navController: NavController,
    model: TransactionViewModel = hiltViewModel()
) {
    // collectAsState recomposes the screen on each emission, and every remember block below is
    // keyed on this list, so all sums follow the latest value of the flow.
    val transactions by model.allTransactions.collectAsState()
    val accounts by model.accounts.collectAsState()

    // The remembered sum is recomputed only when a list unequal to the previous one arrives. For
    // example, CREDIT amounts 500 and 200 plus a DEBIT of 100 give totalIncome 700, and the debit
    // is left out. An empty list gives 0.
    val totalIncome = remember(transactions) {
        transactions.filter { it.type == TransactionType.CREDIT }.sumOf { it.amount }
    }
    val totalExpenses = remember(transactions) {
        transactions.filter { it.type == TransactionType.DEBIT }.sumOf { it.amount }
    }
    val totalTransfers = remember(transactions) {
        transactions.filter { it.type == TransactionType.TRANSFER }.sumOf { it.amount }
    }

    // Simple breakdown mapping
    val essentials = remember(transactions) {
        // Categories match by case-insensitive substring, so "Groceries" or "utility bills" count
        // as essentials. A debit whose category matches none of the keyword sets falls into none
        // of the three groups. A category matching two groups, such as "Health Food", is added to
        // both, so the groups need not add up to all debits.
        transactions.filter { it.type == TransactionType.DEBIT && (it.category.contains("Rent", true) || it.category.contains("Grocer", true) || it.category.contains("Bill", true) || it.category.contains("Health", true)) }.sumOf { it.amount }
    }
    val lifestyle = remember(transactions) {
        // The OR inside each filter counts a debit once within this group, even when its category
        // matches several keywords, as "Food Shop" does.
        transactions.filter { it.type == TransactionType.DEBIT && (it.category.contains("Food", true) || it.category.contains("Shop", true) || it.category.contains("Entertain", true) || it.category.contains("Subscr", true)) }.sumOf { it.amount }
    }
    val investments = remember(transactions) {
        // Only DEBIT transactions are considered, so money recorded as a transfer into an
        // investment account does not appear here.
        transactions.filter { it.type == TransactionType.DEBIT && (it.category.contains("Invest", true) || it.category.contains("Stock", true) || it.category.contains("Mutual", true)) }.sumOf { it.amount }
    }

    // The content padding from the Scaffold is applied to the LazyColumn so the list starts below
    // the top app bar.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Money Flow") },
                navigationIcon = {
                    IconButton(onClick = { navController.popBackStack() }) {
                        Icon(Icons.Default.ArrowBack, contentDescription = "Back")
                    }
                }
            )
        }
    ) { padding ->
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(padding),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            item {
                Text("Follow your money from income to deployment", style = MaterialTheme.typography.bodyMedium)
            }

            // Node 1: Gross Income
            item {
                // The income card gets the sum of CREDIT amounts, passed through formatCurrency,
                // and the green theme color, which tints the card, the icon and the amount.
                FlowNodeCard(
                    stage = "STAGE 01",
                    title = "INCOME",
                    amount = formatCurrency(totalIncome),
                    color = IncomeGreen,
                    icon = Icons.Default.TrendingUp,
                    subtitle = "Gross monthly inflow"
                )
            }

            item { FlowConnectorArrow() }

            // Node 2: Transfers
            item {
                // The subtitle counts entries in the accounts list, whatever their type or
                // balance, and updates when the accounts flow emits.
                FlowNodeCard(
                    stage = "STAGE 02",
                    title = "TRANSFERS",
                    amount = formatCurrency(totalTransfers),
                    subtitle = "Inter-account allocations across ${accounts.size} vaults",
                    color = TransferBlue,
                    icon = Icons.Default.ArrowForward
                )
            }

            item { FlowConnectorArrow() }

            // Node 3: Breakdown
            item {
                // The three deployment groups are shown as plain text lines rather than as a
                // FlowNodeCard.
                Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                    Text("DEPLOYMENT VECTORS", style = MaterialTheme.typography.labelSmall, fontWeight = FontWeight.Bold)
                    Text("Essentials: ${formatCurrency(essentials)}", style = MaterialTheme.typography.bodyLarge)
                    Text("Lifestyle: ${formatCurrency(lifestyle)}", style = MaterialTheme.typography.bodyLarge)
                    Text("Strategic Assets: ${formatCurrency(investments)}", style = MaterialTheme.typography.bodyLarge)
                }
            }
        }
    }
}

@Composable
fun FlowNodeCard(stage: String, title: String, amount: String, color: Color, icon: ImageVector, subtitle: String) {
    // The passed color tints the whole card: the container uses it at 8% alpha, the icon circle at
    // 20% and the stage label and amount at full strength.
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = color.copy(alpha = 0.08f))
    ) {
        Row(modifier = Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(14.dp)) {
            Box(modifier = Modifier.size(44.dp).clip(CircleShape).background(color.copy(alpha = 0.2f)), contentAlignment = Alignment.Center) {
                Icon(icon, contentDescription = null, modifier = Modifier.size(22.dp), tint = color)
            }
            // weight(1f) gives the text column all width left over after the icon and amount, so
            // the amount stays against the right edge and long subtitles wrap instead of pushing
            // it off.
            Column(modifier = Modifier.weight(1f)) {
                Text(stage, color = color, fontSize = 10.sp, fontWeight = FontWeight.Bold, letterSpacing = 0.5.sp)
                Text(title, fontSize = 14.sp, fontWeight = FontWeight.Bold)
                Text(subtitle, color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f), fontSize = 11.sp)
            }
            Text(amount, color = color, fontSize = 16.sp, fontWeight = FontWeight.Black)
        }
    }
}

@Composable
fun FlowConnectorArrow() {
    // The full-width Box centers the arrow horizontally between the cards above and below it in
    // the LazyColumn.
    Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
        Icon(Icons.Default.South, contentDescription = null, modifier = Modifier.size(24.dp), tint = MaterialTheme.colorScheme.primary.copy(alpha = 0.5f))
    }
}
