package com.beltezo.ui.migration

/**
 * 按索引取出 items 中的元素，交给 key 计算该项的 key。
 */
class ImportWizardScreenItemKey<T>(
    private val key: (T) -> Any,
    private val items: List<T>,
) : (Int) -> Any {
    /**
     * Lazy lists need the value returned by key to be unique across items.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
