/*
 * Adds one lazy-list row per transaction, resolving its account ids against the observed account
 * list.
 */
package com.beltezo.ui.innovations

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.State
import com.beltezo.data.db.entities.Account
import com.beltezo.data.db.entities.Transaction
import com.beltezo.ui.dashboard.TransactionItem

// Shows each transaction with its account and, for transfers, the target account.
internal fun LazyListScope.financialCalendarTransactionItems(
    items: List<Transaction>,
    accounts: State<List<Account>>
) {
    // Each row scans the whole account list linearly; an unmatched accountId leaves account null.
    items(items) { transaction ->
        val account = accounts.value.find { it.id == transaction.accountId }
        // A null toAccountId skips the search, and an id with no matching account also yields
        // null.
        val toAccount = transaction.toAccountId?.let { toAccountId ->
            accounts.value.find { it.id == toAccountId }
        }
        TransactionItem(transaction, account, toAccount)
    }
}
