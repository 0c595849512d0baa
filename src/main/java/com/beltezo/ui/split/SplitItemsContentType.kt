/*
 * Turns a per-Split content type function into a lookup by index into items.
 */
package com.beltezo.ui.split

import com.beltezo.data.db.entities.Split

internal fun splitItemsContentType(
    items: List<Split>,
    contentType: (Split) -> Any?
): (Int) -> Any? {
    return { index -> contentType(items[index]) }
}
