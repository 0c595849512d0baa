package com.beltezo.ui.migration

// Default item function for the month row: always yields null.
object MonthDefaultContentType : Function1<Any?, Nothing?> {
  /**
   * Ignores its argument and returns null for every item, including null.
   */
  override fun invoke(item: Any?): Nothing? = null
}
