package com.beltezo.ui.budget

/**
 * Always null, so the lazy list falls back to position-based keys.
 */
private val BudgetItemsDefaultKey: (Any?) -> Any? = { null }
