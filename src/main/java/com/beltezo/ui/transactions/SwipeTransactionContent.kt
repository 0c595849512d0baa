package com.beltezo.ui.transactions

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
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
) : Function3<RowScope, Composer, Int, Unit> {
    override fun invoke(
        swipeToDismissBox: RowScope,
        composer: Composer,
        changed: Int
    ) {
        var changed = changed
        val transaction = transaction
        val account = account
        val toAccount = toAccount
        val selectedTransactionForDetail = selectedTransactionForDetail
        // Skip only when nothing changed and the composer allows skipping.
        if (changed and 0x51 != 16 || !composer.skipping) {

            composer.startReplaceableGroup(-953212179)

            // The click handler is kept in the composition until the transaction changes.
            val transactionChanged = composer.changed(transaction)
            var remembered = composer.rememberedValue()
            // The handler is rebuilt on first composition or when the transaction changes, so a
            // tap never selects a transaction this row showed earlier.
            if (transactionChanged || remembered == Composer.Empty) {
                remembered = { selectedTransactionForDetail.value = transaction }
                composer.updateRememberedValue(remembered)
            }
            @Suppress("UNCHECKED_CAST")
            val it = remembered as () -> Unit
            // This closes the group started above. TransactionItem is called after it, outside the
            // group.
            composer.endReplaceableGroup()
            TransactionItem(
                transaction = transaction,
                account = account,
                toAccount = toAccount,
                onClick = it,
                composer = composer,
                changed = 0,
                mask0 = 0x8
            )
        } else composer.skipToGroupEnd()
    }
}
