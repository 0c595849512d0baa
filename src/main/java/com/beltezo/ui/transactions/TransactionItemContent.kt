/*
 * Draws one transaction row of the list. It finds the row's accounts by id, wraps the row in a
 * swipe-to-dismiss box and hands the row body to SwipeTransactionContent. A swipe towards the
 * start never dismisses the row itself. It only writes the transaction into transactionToDelete,
 * so whoever reads that state decides what happens next. A tap is passed through
 * SwipeTransactionContent into selectedTransactionForDetail.
 */
package com.beltezo.ui.transactions

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.SwipeToDismissBox
import androidx.compose.material3.SwipeToDismissBoxValue
import androidx.compose.material3.rememberSwipeToDismissBoxState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.beltezo.data.db.entities.Account
import com.beltezo.data.db.entities.Transaction
import com.beltezo.ui.theme.RedDebit

class TransactionItemContent(
    private val items: List<Transaction>,
    private val accounts: androidx.compose.runtime.State<List<Account>>,
    private val transactionToDelete: MutableState<Transaction?>,
    private val selectedTransactionForDetail: MutableState<Transaction?>
) {
    @Composable
    operator fun invoke(
        lazyItemScope: LazyItemScope,
        index: Int
    ) {
            val transaction = items[index]
            // An accountId with no match in accounts gives a null account, not an error.
            val account = accounts.value.find { it.id == transaction.accountId }
            // A null toAccountId gives a null toAccount.
            val toAccount = transaction.toAccountId?.let { toId ->
                accounts.value.find { it.id == toId }
            }

            // The swipe state keeps the first handler it is given, so the handler reads the row's
            // current transaction: an edited row hands on its edited values.
            val currentTransaction by rememberUpdatedState(transaction)
            // This is built once per composition slot with no keys, so it reads currentTransaction
            // to get fresh values.
            val confirmSwipe = remember {
                { value: SwipeToDismissBoxValue ->
                    if (value == SwipeToDismissBoxValue.EndToStart) {
                        // Only EndToStart sets the pending deletion, so a StartToEnd swipe changes
                        // nothing.
                        transactionToDelete.value = currentTransaction
                    }
                    // Returning false rejects every change, so the row springs back instead of
                    // staying swiped away, and deletion is left to the transactionToDelete holder.
                    false
                }
            }
            SwipeToDismissBox(
                state = rememberSwipeToDismissBoxState(
                    confirmValueChange = confirmSwipe
                ),
                backgroundContent = {
                    // The delete hint revealed behind a row swiped towards the start.
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(RedDebit.copy(alpha = 0.15f), RoundedCornerShape(14.dp))
                            .padding(horizontal = 20.dp),
                        contentAlignment = Alignment.CenterEnd
                    ) {
                        // With no content description, screen readers skip the icon.
                        Icon(Icons.Default.Delete, contentDescription = null, tint = RedDebit)
                    }
                },
                content = {
                    SwipeTransactionContent(transaction, account, toAccount, selectedTransactionForDetail)(this)
                }
            )
    }
}
