/*
 * Pairs a stored budget with its category's spending, its ratio to the limit and its alert state.
 */
package com.beltezo.viewmodel

import com.beltezo.data.db.entities.Budget

data class BudgetWithSpending(
    val budget: Budget,
    val spentAmount: Double,
    val progress: Float,          // 0f..∞
    val isAlertTriggered: Boolean // progress >= threshold%
)
