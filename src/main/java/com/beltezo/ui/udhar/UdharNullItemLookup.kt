/*
 * Shared function object that ignores its argument and always returns null.
 */
package com.beltezo.ui.udhar

object UdharNullItemLookup : (Any) -> Nothing? {
    override fun invoke(_item: Any): Nothing? = null
}
