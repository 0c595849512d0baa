package com.beltezo.ui.migration

/** 默认 contentType：任何项都返回 null。 */
object ImportWizardScreenDefaultContentType : (Any?) -> Any?  {
    /**
     * Null puts every item in one shared content type.
     */
    override fun invoke(item: Any?): Any? = null
}
