package com.beltezo.ui.migration

/** Default per-item lambda of a lazy list that always returns null. */
class NoItemKey : (Any?) -> Nothing? {
    /**
     * A null key makes the lazy list use its default position-based key.
     */
    override fun invoke(item: Any?): Nothing? = null
}
