package com.beltezo.ui.migration

/** Hands the element of items at the index to contentType for that item's content type. */
class ImportWizardScreenItemContentType<T>(
    private val contentType: (T) -> Any?,
    private val items: List<T>,
) : (Int) -> Any? {
    /**
     * The index must lie within items, or the lookup throws.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
