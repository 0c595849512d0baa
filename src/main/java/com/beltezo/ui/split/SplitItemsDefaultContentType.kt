package com.beltezo.ui.split

internal fun splitItemsDefaultContentType(): (Any?) -> Any? {
    return { null }
}
