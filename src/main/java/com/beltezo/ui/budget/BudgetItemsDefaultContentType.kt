package com.beltezo.ui.budget

/**
 * Always null, so every budget row has the same content type.
 */
val BudgetItemsDefaultContentType: (Any?) -> Any? = { null }
