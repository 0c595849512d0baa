package com.beltezo.ui.pro

/**
 * Default content type of a list item: none.
 */
object ProUpgradeScreenContentTypeDefault : Function1<Any?, Any?> {
    /**
     * Returns null for every item, so all items share one content type.
     */
    public override operator fun invoke(item: Any?): Any? = null
}
