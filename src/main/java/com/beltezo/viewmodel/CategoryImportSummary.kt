/*
 * Holds per-category totals: a count plus separate expense and income sums.
 */
package com.beltezo.viewmodel

data class CategoryImportSummary(
    val category: String,
    val count: Int,
    val expense: Double,
    val income: Double
)
