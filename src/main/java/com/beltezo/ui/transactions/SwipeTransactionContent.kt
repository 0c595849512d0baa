package com.beltezo.ui.transactions

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.beltezo.data.db.entities.Account
import com.beltezo.data.db.entities.Transaction
import com.beltezo.ui.dashboard.TransactionItem

/**
 * Content of one swipe row. It shows the transaction with its resolved accounts, and a tap puts
 * this transaction into selectedTransactionForDetail.
 */
internal class SwipeTransactionContent(
    private val transaction: Transaction,
    private val account: Account?,
    private val toAccount: Account?,
    private val selectedTransactionForDetail: MutableState<Transaction?>
) {
    @Composable
    operator fun invoke(swipeToDismissBox: RowScope) {
            // The click handler is kept in the composition until the transaction changes. It is
            // rebuilt when the transaction changes, so a tap never selects a transaction this row
            // showed earlier.
            val onClick = remember(transaction) { { selectedTransactionForDetail.value = transaction } }
            TransactionItem(
                transaction = transaction,
                account = account,
                toAccount = toAccount,
                onClick = onClick
            )
    }
}
