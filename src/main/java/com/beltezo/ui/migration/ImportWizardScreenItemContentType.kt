package com.beltezo.ui.migration

/** 按索引取出 items 中的元素，交给 contentType 计算该项的内容类型。 */
class ImportWizardScreenItemContentType<T>(
    private val contentType: (T) -> Any?,
    private val items: List<T>,
) : (Int) -> Any? {
    /**
     * The index must lie within items, or the lookup throws.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
