/*
 * Turns a per-item key function into a lookup by list index.
 */
package com.beltezo.ui.udhar

class UdharItemKeyLookup<T>(
    private val key: (T) -> Any,
    private val items: List<T>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
