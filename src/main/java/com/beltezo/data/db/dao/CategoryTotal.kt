package com.beltezo.data.db.dao

/**
 * One row of a per-category sum: the category name and the summed amount.
 */
data class CategoryTotal(
    val category: String,
    val total: Double
)
