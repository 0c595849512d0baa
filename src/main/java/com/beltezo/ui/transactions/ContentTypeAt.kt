/*
 * Turns a per-transaction content-type function into a lookup by list index.
 */
package com.beltezo.ui.transactions

import com.beltezo.data.db.entities.Transaction

class ContentTypeAt(
    private val contentType: (Transaction) -> Any?,
    private val items: List<Transaction>
) : (Int) -> Any? {
    override fun invoke(index: Int) = contentType(items[index])
}
