package com.beltezo.ui.migration

/** Default contentType: returns null for every item. */
object ImportWizardScreenDefaultContentType : (Any?) -> Any?  {
    /**
     * Null puts every item in one shared content type.
     */
    override fun invoke(item: Any?): Any? = null
}
