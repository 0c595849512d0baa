package com.beltezo.ui.migration

// Maps an item index to the key of the item at that index.
class MonthKeyWrapper(
  private val key: Function1<Any, Any?>,
  private val items: List<Any>
) : Function1<Int, Any?> {
  /**
   * Index must lie in 0 until items.size, otherwise List.get throws.
   */
  override operator fun invoke(index: Int): Any? = key(items[index])
}
