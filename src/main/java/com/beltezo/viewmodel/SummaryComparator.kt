/*
 * Sorts category import summaries by combined expense plus income, largest first, because o2's
 * total is compared before o1's.
 */
package com.beltezo.viewmodel

import kotlin.comparisons.compareValues

private class SummaryComparator : Comparator<CategoryImportSummary> {
    override fun compare(
        o1: CategoryImportSummary,
        o2: CategoryImportSummary
    ): Int {
        return compareValues(
            o2.expense + o2.income,
            o1.expense + o1.income
        )
    }
}
