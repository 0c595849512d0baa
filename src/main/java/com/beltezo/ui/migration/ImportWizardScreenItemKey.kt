package com.beltezo.ui.migration

/**
 * Hands the element of items at the index to key for that item's key.
 */
class ImportWizardScreenItemKey<T>(
    private val key: (T) -> Any,
    private val items: List<T>,
) : (Int) -> Any {
    /**
     * Lazy lists need the value returned by key to be unique across items.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
