package com.beltezo.ui.split

internal fun splitItemsDefaultKey(): (Any?) -> Void? {
    return { null }
}
