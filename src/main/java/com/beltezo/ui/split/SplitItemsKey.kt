/*
 * Maps an index in items to the key of the Split there.
 */
package com.beltezo.ui.split

import com.beltezo.data.db.entities.Split

internal fun splitItemsKey(
    items: List<Split>,
    key: (Split) -> Any
): (Int) -> Any {
    return { index -> key(items[index]) }
}
