package com.beltezo.ui.transactions

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.SwipeToDismissBox
import androidx.compose.material3.SwipeToDismissBoxState
import androidx.compose.material3.SwipeToDismissBoxValue
import androidx.compose.material3.rememberSwipeToDismissBoxState
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.runtime.internal.composableLambda
import com.beltezo.data.db.entities.Account
import com.beltezo.data.db.entities.Transaction

/**
 * Builds one lazy-list row. It resolves the transaction's source and destination accounts and
 * wraps the row in swipe-to-dismiss.
 */
class TransactionItemContent(
    private val items: List<Transaction>,
    private val accounts: androidx.compose.runtime.State<List<Account>>,
    private val transactionToDelete: MutableState<Transaction?>,
    private val selectedTransactionForDetail: MutableState<Transaction?>
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
    override fun invoke(
        lazyItemScope: LazyItemScope,
        index: Int,
        composer: Composer,
        changed: Int
    ) {
        sourceInformation(composer, "C148@6730L22:LazyDsl.kt#428nma")
        var changed = changed
        val lazyItemScope = lazyItemScope
        val index = index
        val items = items
        val accounts = accounts
        val transactionToDelete = transactionToDelete
        val selectedTransactionForDetail = selectedTransactionForDetail
        if (changed and 14 == 0) {
            changed =
                changed or if (composer.changed(lazyItemScope)
                ) 4
                else 2
        }
        if (changed and 112 == 0) {
            changed =
                changed or if (composer.changed(index)) 32
                else 16
        }
        if (changed and 731 != 146 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(
                    -632812321,
                    changed,
                    -1,
                    "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:148)"
                )
            }
            // items is the same list the keys were built from, so the key and the content at one
            // index always refer to the same transaction.
            val transaction = items[index]
            composer.startReplaceableGroup(-1238197120)
            // This is null when no account has the transaction's accountId. The row is still
            // shown, with a null account.
            val account = accounts.value.find { it.id == transaction.accountId }
            // A null toAccountId gives a null toAccount. Otherwise the id is narrowed with toInt()
            // before it is compared, so toAccountId 7 matches the account with id 7.
            val toAccount = transaction.toAccountId?.let { toId ->
                accounts.value.find { it.id == toId.toInt() }
            }
            composer.startReplaceableGroup(1761182607)

            // The swipe handler is kept in the composition until the transaction changes.
            val transactionChanged = composer.changed(transaction)
            var remembered = composer.rememberedValue()
            if (transactionChanged || remembered == Composer.Empty) {
                // This always returns false, so every swipe is rejected and the row springs back.
                // An end-to-start swipe only records the transaction in transactionToDelete, and
                // deleting it is left to whoever observes that state. Other directions do nothing.
                remembered = { value: SwipeToDismissBoxValue ->
                    if (value == SwipeToDismissBoxValue.EndToStart) {
                        transactionToDelete.value = transaction
                    }
                    false
                }
                composer.updateRememberedValue(remembered)
            }
            @Suppress("UNCHECKED_CAST")
            val it = remembered as (SwipeToDismissBoxValue) -> Boolean
            // This closes the group opened before the swipe handler was remembered. It must stay
            // paired with that start call.
            composer.endReplaceableGroup()
            // The row content gets the accounts resolved above, so a tap opens detail for exactly
            // this transaction.
            SwipeToDismissBox(
                state = rememberSwipeToDismissBoxState(
                    confirmValueChange = it,
                    composer = composer,
                    changed = 0,
                    mask0 = 0x5
                ),
                backgroundContent = `ComposableSingletons$TransactionsScreenKt`.`lambda-17`,
                content = composableLambda(
                    composer,
                    2055858736,
                    true,
                    SwipeTransactionContent(transaction, account, toAccount, selectedTransactionForDetail)
                ),
                composer = composer,
                changed = SwipeToDismissBoxState.`$stable` or 0x30030,
                mask0 = 0x1c
            )
            // This closes the group opened before the account lookup, which wraps the whole row.
            composer.endReplaceableGroup()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else composer.skipToGroupEnd()
    }
}
