/*
 * Builds a lazy-list item body that shows BudgetOverviewCard for the given total budget and total
 * spent.
 */
package com.beltezo.ui.budget

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

val BudgetOverviewItem: (Double, Double) -> @Composable LazyItemScope.() -> Unit = { totalBudget, totalSpent -> { BudgetOverviewCard(totalBudget, totalSpent) } }
