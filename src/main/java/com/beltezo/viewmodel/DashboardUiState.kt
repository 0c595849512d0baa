/*
 * Read-only snapshot of dashboard figures and lists, with defaults of zero, empty lists and not
 * loading, so a fresh instance can render before any data arrives.
 */
package com.beltezo.viewmodel

import com.beltezo.data.db.dao.CategoryTotal
import com.beltezo.data.db.entities.Account
import com.beltezo.data.db.entities.Transaction

data class DashboardUiState(
    val totalBalance: Double = 0.0,
    val monthlyIncome: Double = 0.0,
    val monthlyExpense: Double = 0.0,
    val safeToSpendToday: Double = 0.0,
    val recurringCount: Int = 0,
    val recentTransactions: List<Transaction> = emptyList(),
    val accounts: List<Account> = emptyList(),
    val categorySpending: List<CategoryTotal> = emptyList(),
    val isLoading: Boolean = false,
)
