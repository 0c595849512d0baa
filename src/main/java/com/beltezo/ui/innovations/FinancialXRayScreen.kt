package com.beltezo.ui.innovations

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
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
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import com.beltezo.data.db.entities.Transaction
import com.beltezo.data.db.entities.TransactionType
import com.beltezo.viewmodel.TransactionViewModel

// ══════════════════════════════════════════════════════════════════
// Financial X-Ray
// Deep analysis of all debit transactions:
//   - Concentration risk (top 3 categories as % of spend)
//   - Spending at risk of being forgotten (micro-taxes ₹50–₹500)
//   - Large one-time expenses
//   - Subscription waste indicator
// ══════════════════════════════════════════════════════════════════

@Composable
fun FinancialXRayScreen(
    navController: NavController,
    viewModel: TransactionViewModel = hiltViewModel()
) {
    val allTxns  by viewModel.allTransactions.collectAsState()

    // Only DEBIT transactions count. Every total below derives from this list.
    val expenses = remember(allTxns) { allTxns.filter { it.type == TransactionType.DEBIT } }

    val totalSpend = remember(expenses) { expenses.fold(0.0) { acc, t -> acc + t.amount } }

    val catBreakdown = remember(expenses) {
        // The sort is stable, so categories with equal sums keep their first-seen order.
        expenses.groupBy { it.category }
            .mapValues { entry -> entry.value.fold(0.0) { acc, t -> acc + t.amount } }
            .toList()
            .sortedByDescending { pair -> pair.second }
    }

    // Not wrapped in remember, so it is recomputed on every recomposition. The zero guard avoids
    // dividing by zero when there are no debits. Example: category sums 500, 300, 200 and 100 give
    // a total of 1100, so the share is 1000 / 1100 × 100 ≈ 90.9.
    val top3Share =
        if (totalSpend > 0) catBreakdown.take(3).fold(0.0) { acc, p -> acc + p.second } / totalSpend * 100 else 0.0

    // Both ends are inclusive, so amounts of exactly 50 and 500 count. Subscriptions in this range
    // are also counted here, so totalMicro and subTotal can overlap.
    val microTaxes = remember(expenses) { expenses.filter { t -> t.amount in 50.0..500.0 } }
    val totalMicro = remember(microTaxes) { microTaxes.fold(0.0) { acc, t -> acc + t.amount } }

    val subscriptions = remember(expenses) {
        // A null merchant counts as no match, because the check compares with == true. A
        // transaction can match both the category test and a merchant test but is listed once.
        expenses.filter { t ->
            t.category.contains("Subscri", ignoreCase = true) ||
            (t.merchant?.contains("Netflix", ignoreCase = true) == true) ||
            (t.merchant?.contains("Spotify", ignoreCase = true) == true)
        }
    }
    val subTotal = remember(subscriptions) { subscriptions.fold(0.0) { acc, t -> acc + t.amount } }

    // Holds at most four transactions, and fewer when there are fewer debits.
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
            item { totalExpenseItem(totalSpend) }
            item { categoryItem(catBreakdown, top3Share, totalSpend) }
            item { microItem(microTaxes, totalMicro, subTotal, subscriptions) }
            item { largestSpendsHeaderItem() }
            items(largestTxns) { txn -> largestSpendItem(txn) }
        }
    }
}

@Composable private fun totalExpenseItem(totalSpend: Double) {}
@Composable private fun categoryItem(catBreakdown: List<Pair<String, Double>>, top3Share: Double, totalSpend: Double) {}
@Composable private fun microItem(microTaxes: List<Transaction>, totalMicro: Double, subTotal: Double, subscriptions: List<Transaction>) {}
@Composable private fun largestSpendsHeaderItem() {}
@Composable private fun largestSpendItem(txn: Transaction) {}
