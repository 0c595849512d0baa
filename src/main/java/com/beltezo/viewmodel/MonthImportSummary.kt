/*
 * Groups one month's label, ordering key, count, and expense and income totals.
 */
package com.beltezo.viewmodel

data class MonthImportSummary(
    val monthLabel: String,
    val sortKey: Long,
    val count: Int,
    val expense: Double,
    val income: Double,
)
