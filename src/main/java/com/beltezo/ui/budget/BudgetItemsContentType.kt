/*
 * Turns a per-item content-type function into an index-based lookup over the list; each index must
 * fall inside items.
 */
package com.beltezo.ui.budget

import com.beltezo.viewmodel.BudgetWithSpending

val BudgetItemsContentType: (List<BudgetWithSpending>, (BudgetWithSpending) -> Any?) -> (Int) -> Any? = { items, contentType ->
                        { index ->
                            contentType(items[index])
                        }
                    }
