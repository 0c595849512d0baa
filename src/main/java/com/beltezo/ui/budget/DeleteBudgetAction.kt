/*
 * Builds a click handler that only records the item's budget in budgetToDelete; nothing is deleted
 * here.
 */
package com.beltezo.ui.budget

import androidx.compose.runtime.MutableState
import com.beltezo.data.db.entities.Budget
import com.beltezo.viewmodel.BudgetWithSpending

val DeleteBudgetAction = { item: BudgetWithSpending, budgetToDelete: MutableState<Budget?> -> { budgetToDelete.value = item.budget } }
