/*
 * Turns a per-item key function into an index-based key lookup over the list.
 */
package com.beltezo.ui.budget

import com.beltezo.viewmodel.BudgetWithSpending

val BudgetItemsKey: (List<BudgetWithSpending>, (BudgetWithSpending) -> Any) -> (Int) -> Any = { items, key -> { index ->
            key(items[index])
        } }
