/*
 * Maps a list index to the key computed from that item.
 */
package com.beltezo.ui.pro

class ProUpgradeScreenItemKeyAt<T>(
    private val key: (T) -> Any,
    private val items: List<T>
) : Function1<Int, Any?> {
    public override operator fun invoke(it: Int): Any = key(items[it])
}
