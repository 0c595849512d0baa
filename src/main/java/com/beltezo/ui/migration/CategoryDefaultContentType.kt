package com.beltezo.ui.migration

// Default item function for the category row: always yields null.
object CategoryDefaultContentType : Function1<Any?, Nothing?> {
  /**
   * Ignores its argument and returns null for every item, including null.
   */
  override fun invoke(item: Any?): Nothing? = null
}
