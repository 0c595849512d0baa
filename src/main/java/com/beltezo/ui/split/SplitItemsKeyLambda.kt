package com.beltezo.ui.split

import com.beltezo.data.db.entities.Split

internal fun splitItemsKeyLambda(
    items: List<Split>,
    key: (Split) -> Any
): (Int) -> Any {
    return { index -> key(items[index]) }
}
