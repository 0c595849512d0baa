/*
 * Maps a list index to the content type computed for that item.
 */
package com.beltezo.ui.pro

class ProUpgradeScreenContentTypeAt<T>(
    private val contentType: (T) -> Any?,
    private val items: List<T>
) : Function1<Int, Any?> {
    public override operator fun invoke(it: Int): Any? = contentType(items[it])
}
