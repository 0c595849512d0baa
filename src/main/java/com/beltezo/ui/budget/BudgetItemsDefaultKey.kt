package com.beltezo.ui.budget

/**
 * Always null, so the lazy list falls back to position-based keys.
 */
val BudgetItemsDefaultKey: (Any?) -> Any? = { null }
