/*
 * Renders the list entry at a given index as a budget progress card whose delete action writes to
 * the shared pending-deletion state.
 */
package com.beltezo.ui.budget

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.beltezo.data.db.entities.Budget
import com.beltezo.viewmodel.BudgetWithSpending

internal class BudgetItemContent(
    private val items: List<BudgetWithSpending>,
    private val budgetToDelete: MutableState<Budget?>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie within items, or the lookup throws.
        val budgetSpending = items[index]
        // Keyed on the entry, so the action is rebuilt only when that entry changes.
        val onDelete = remember(budgetSpending) { DeleteBudgetAction(budgetSpending, budgetToDelete) }
        BudgetProgressCard(budgetSpending, onDelete)
    }
}
