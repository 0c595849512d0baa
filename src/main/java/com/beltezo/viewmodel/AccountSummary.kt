package com.beltezo.viewmodel

import com.beltezo.data.db.entities.Account

/**
 * The dashboard's account figures: every account, their total balance and this month's income
 * and expense.
 */
data class AccountSummary(
    val accounts: List<Account>,
    val totalBalance: Double,
    val monthlyIncome: Double,
    val monthlyExpense: Double
)
