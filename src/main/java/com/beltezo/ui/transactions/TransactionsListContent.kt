/*
 * Shows the transactions in a lazy column, or a single empty-state item when there are none. Each
 * row gets a stable key from the transaction id and a null content type. Each row is drawn by
 * TransactionItemContent, which gets the shared accounts, delete and detail state unchanged.
 */
package com.beltezo.ui.transactions

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.beltezo.data.db.entities.Account
import com.beltezo.data.db.entities.Transaction
import com.beltezo.ui.dashboard.EmptyState

internal class TransactionsListContent(
    private val displayTransactions: List<Transaction>,
    private val accounts: androidx.compose.runtime.State<List<Account>>,
    private val transactionToDelete: MutableState<Transaction?>,
    private val selectedTransactionForDetail: MutableState<Transaction?>
) {
    @Composable
    operator fun invoke(padding: PaddingValues) {
            // The caller's padding is applied to the column first, and the 16dp content padding
            // then sits inside it.
            LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(padding),
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
                content = {
                    if (displayTransactions.isEmpty()) {
                        // An empty list still yields one item, so the column never shows blank.
                        item { EmptyState() }
                    } else {
                        // Keys by id let Compose keep each row's remembered state, including its
                        // swipe state, with the same transaction when the list reorders or
                        // shrinks. Duplicate ids are not allowed, since lazy list keys must be
                        // unique.
                        items(
                            count = displayTransactions.size,
                            key = ItemKeyAt(
                                key = { it.id },
                                items = displayTransactions
                            ),
                            contentType = ContentTypeAt(
                                contentType = DefaultContentType,
                                items = displayTransactions
                            )
                        ) { index ->
                            TransactionItemContent(
                                items = displayTransactions,
                                accounts = accounts,
                                transactionToDelete = transactionToDelete,
                                selectedTransactionForDetail = selectedTransactionForDetail
                            )(this, index)
                        }
                    }
                }
            )
    }
}
