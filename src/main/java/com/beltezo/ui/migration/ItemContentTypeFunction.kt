package com.beltezo.ui.migration

/** Lazy list content type function used by [ImportWizardScreen]. */
class ItemContentTypeFunction(
    private val contentType: (Any) -> Any?,
    private val items: List<String>
) : (Int) -> Any? {
    /**
     * Throws for an index outside items, the same lookup as the key function.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
