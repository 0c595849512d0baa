package com.beltezo.ui.migration

/** Lazy list key function used by [ImportWizardScreen]. */
class ItemKeyFunction(
    private val key: (Any) -> Any,
    private val items: List<String>
) : (Int) -> Any {
    /**
     * Throws for an index outside items; key gets the item string, not its position.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
