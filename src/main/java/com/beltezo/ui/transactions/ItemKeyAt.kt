/*
 * Turns a per-transaction key function into a lookup by list index.
 */
package com.beltezo.ui.transactions

import com.beltezo.data.db.entities.Transaction

class ItemKeyAt(
    private val key: (Transaction) -> Any,
    private val items: List<Transaction>
) : (Int) -> Any {
    override fun invoke(index: Int) = key(items[index])
}
