package com.beltezo.ui.split

internal fun splitItemsDefaultContentType(): (Any?) -> Void? {
    return { null }
}
