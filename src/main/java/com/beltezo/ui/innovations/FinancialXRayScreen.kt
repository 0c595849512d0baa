/*
 * Builds a screen that reads every transaction from the view model, keeps only debits and turns
 * them into spending summaries shown as cards in one scrolling list. The main composable works out
 * every figure itself, mostly inside remember blocks keyed on the transaction list or on lists
 * derived from it, so each figure is rebuilt only when its input changes. The private item
 * composables below it only format and lay out the values they are passed. The back arrow pops the
 * navigation stack.
 */
package com.beltezo.ui.innovations

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import com.beltezo.data.db.entities.Transaction
import com.beltezo.data.db.entities.TransactionType
import com.beltezo.ui.dashboard.formatAmount
import com.beltezo.viewmodel.TransactionViewModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

// ══════════════════════════════════════════════════════════════════
// Financial X-Ray
// Deep analysis of all debit transactions:
//   - Concentration risk (top 3 categories as % of spend)
//   - Spending at risk of being forgotten (micro-taxes ₹50–₹500)
//   - Large one-time expenses
//   - Subscription waste indicator
// ══════════════════════════════════════════════════════════════════

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun FinancialXRayScreen(
    navController: NavController,
    viewModel: TransactionViewModel = hiltViewModel()
) {
    val allTxns  by viewModel.allTransactions.collectAsState()

    // Keyed on the collected list, so every new list emitted by the view model reruns this filter
    // and, in turn, every remember keyed on expenses.
    val expenses = remember(allTxns) { allTxns.filter { it.type == TransactionType.DEBIT } }

    // Sums all debit amounts, giving 0.0 when there are no debits; the percentage code below
    // relies on that zero case.
    val totalSpend = remember(expenses) { expenses.fold(0.0) { acc, t -> acc + t.amount } }

    // Groups debits by category, sums each group and sorts by total, largest first: Food 300 and
    // Rent 1000 become [(Rent, 1000.0), (Food, 300.0)].
    val catBreakdown = remember(expenses) {
        expenses.groupBy { it.category }
            .mapValues { entry -> entry.value.fold(0.0) { acc, t -> acc + t.amount } }
            .toList()
            .sortedByDescending { pair -> pair.second }
    }

    // Not remembered, so it is recomputed on each recomposition; the zero check avoids dividing by
    // an empty total. With a total of 2000 and top three summing to 1500 this gives 75.0, and with
    // fewer than three categories take keeps them all.
    val top3Share =
        if (totalSpend > 0) catBreakdown.take(3).fold(0.0) { acc, p -> acc + p.second } / totalSpend * 100 else 0.0

    // The range is inclusive, so exactly 50.0 and 500.0 both count; a payment can appear here and
    // also in the subscription list.
    val microTaxes = remember(expenses) { expenses.filter { t -> t.amount in 50.0..500.0 } }
    val totalMicro = remember(microTaxes) { microTaxes.fold(0.0) { acc, t -> acc + t.amount } }

    val subscriptions = remember(expenses) {
        // Matches a category containing the fragment or either of two merchant names, ignoring
        // case; a null merchant turns the check into null, which the == true test treats as false.
        expenses.filter { t ->
            t.category.contains("Subscri", ignoreCase = true) ||
            (t.merchant?.contains("Netflix", ignoreCase = true) == true) ||
            (t.merchant?.contains("Spotify", ignoreCase = true) == true)
        }
    }
    val subTotal = remember(subscriptions) { subscriptions.fold(0.0) { acc, t -> acc + t.amount } }

    // Keeps at most four debits; the sort is stable, so equal amounts stay in their original
    // order.
    val largestTxns = remember(expenses) { expenses.sortedByDescending { it.amount }.take(4) }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Financial X-Ray ✨", fontWeight = FontWeight.Bold) },
                navigationIcon = {
                    IconButton(onClick = { navController.popBackStack() }) {
                        Icon(Icons.Default.ArrowBack, null)
                    }
                }
            )
        }
    ) { padding ->
        LazyColumn(
            modifier       = Modifier.fillMaxSize().padding(padding),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // Rows appear in this fixed order, with one row per entry of largestTxns after the
            // header.
            item { totalExpenseItem(totalSpend) }
            item { categoryItem(catBreakdown, top3Share, totalSpend) }
            item { microItem(microTaxes, totalMicro, subTotal, subscriptions) }
            item { largestSpendsHeaderItem() }
            items(largestTxns) { txn -> largestSpendItem(txn) }
        }
    }
}

@Composable private fun totalExpenseItem(totalSpend: Double) {
    Card(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(16.dp)) {
        Column(modifier = Modifier.padding(16.dp)) {
            Text("Total Spend Analysed", fontSize = 12.sp)
            Text(formatAmount(totalSpend), fontSize = 24.sp, fontWeight = FontWeight.Bold)
        }
    }
}
@Composable private fun categoryItem(catBreakdown: List<Pair<String, Double>>, top3Share: Double, totalSpend: Double) {
    Card(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(16.dp)) {
        Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            Text("Concentration Risk", fontWeight = FontWeight.Bold)
            // The one-decimal format follows the device's default locale, so the decimal separator
            // can differ between devices.
            Text("Top 3 categories take ${"%.1f".format(top3Share)}% of your spend", fontSize = 13.sp)
            catBreakdown.take(3).forEach { (category, amount) ->
                Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                    Text(category)
                    // Each category's share of the total is computed again here with the same zero
                    // guard, e.g. 1000 of 2000 shows 50.0%.
                    Text("${formatAmount(amount)} (${"%.1f".format(if (totalSpend > 0) amount / totalSpend * 100 else 0.0)}%)")
                }
            }
        }
    }
}
@Composable private fun microItem(microTaxes: List<Transaction>, totalMicro: Double, subTotal: Double, subscriptions: List<Transaction>) {
    Card(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(16.dp)) {
        Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            Text("Micro-Spend Leaks (\u20B950\u2013\u20B9500)", fontWeight = FontWeight.Bold)
            Text("${microTaxes.size} small payments add up to ${formatAmount(totalMicro)}", fontSize = 13.sp)
            // Shows only count and sum; micro payments that are also subscriptions add to both
            // lines.
            Text("${subscriptions.size} subscription payments: ${formatAmount(subTotal)}", fontSize = 13.sp)
        }
    }
}
@Composable private fun largestSpendsHeaderItem() {
    Text("Largest Spends", fontWeight = FontWeight.Bold)
}
@Composable private fun largestSpendItem(txn: Transaction) {
    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
        // The weight lets the label column take the spare width, so the amount on the right keeps
        // its room.
        Column(modifier = Modifier.weight(1f)) {
            // Uses the merchant when it is not null, otherwise the description, or the category
            // when the description is blank.
            Text(txn.merchant ?: txn.description.ifBlank { txn.category })
            // The date field is passed to Date as epoch milliseconds, and a new formatter is built
            // each time this row composes.
            Text(SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(Date(txn.date)), fontSize = 11.sp)
        }
        Text(formatAmount(txn.amount), fontWeight = FontWeight.Bold)
    }
}
