/*
 * Orders month summaries by descending sortKey, since right's key is compared against left's.
 */
package com.beltezo.viewmodel

private class MonthSummaryByKeyDescending : Comparator<MonthImportSummary> {
    override fun compare(left: MonthImportSummary, right: MonthImportSummary): Int =
        compareValues(right.sortKey, left.sortKey)
}
