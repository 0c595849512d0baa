/*
 * A content-type function that gives null for every item.
 */
package com.beltezo.ui.transactions

object DefaultContentType : (Any) -> Nothing? {
    override fun invoke(item: Any): Nothing? = null
}
