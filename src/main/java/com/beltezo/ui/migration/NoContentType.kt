package com.beltezo.ui.migration

/** Default per-item lambda of a lazy list that always returns null. */
class NoContentType : (Any?) -> Nothing? {
    /**
     * A null content type puts every item in one shared content type.
     */
    override fun invoke(item: Any?): Nothing? = null
}
