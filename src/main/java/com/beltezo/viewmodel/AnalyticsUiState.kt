package com.beltezo.viewmodel

import com.beltezo.data.db.dao.CategoryTotal
import com.beltezo.data.db.entities.Transaction

/** The analytics periods: the current calendar month and the current calendar year. */
enum class AnalyticsPeriod(val label: String) {
    THIS_MONTH("This Month"),
    FULL_YEAR("Full Year")
}

/**
 * Totals for the selected period; categorySpending holds the period's expense per category.
 */
data class AnalyticsUiState(
    val period: AnalyticsPeriod = AnalyticsPeriod.THIS_MONTH,
    val income: Double = 0.0,
    val expense: Double = 0.0,
    val categorySpending: List<CategoryTotal> = emptyList(),
    val transactions: List<Transaction> = emptyList()
)
