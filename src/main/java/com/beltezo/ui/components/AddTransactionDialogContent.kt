/*
 * Bundles the dialog's inputs into one object whose invoke composes AddTransactionDialog, so a
 * caller can keep the object and draw the same dialog later from any composable scope. Callbacks
 * are held as references and run only when the dialog triggers them.
 */
package com.beltezo.ui.components

import androidx.compose.runtime.Composable
import com.beltezo.data.db.entities.Account
import com.beltezo.data.db.entities.Transaction
import com.beltezo.data.db.entities.TransactionType

/**
 * Holds every argument of AddTransactionDialog so the same call can be replayed. The held values
 * never change after construction.
 */
class AddTransactionDialogContent(
    val accounts: List<Account>,
    val transactionToEdit: Transaction?,
    val expenseCategories: List<String>,
    val incomeCategories: List<String>,
    val canAttachMoreReceipts: Boolean,
    val canUseReceiptOcr: Boolean,
    val onNavigateToPaywall: (String) -> Unit,
    val onDismiss: () -> Unit,
    val onSave: (TransactionType, Double, Int, String, String, Long, Int?, String?, String?) -> Unit,
    val onUpdate: (Transaction, Transaction) -> Unit,
    val onAddCategory: (String, Boolean) -> Unit
) {
    // Runs the dialog with the captured arguments.
    @Composable
    operator fun invoke() {
        // Arguments are passed by name, so their order need not follow the constructor. A
        // parameter added to AddTransactionDialog that has no default must also be added as a
        // property and forwarded here.
        AddTransactionDialog(
            accounts = accounts,
            expenseCategories = expenseCategories,
            incomeCategories = incomeCategories,
            onDismiss = onDismiss,
            onSave = onSave,
            onUpdate = onUpdate,
            onAddCategory = onAddCategory,
            transactionToEdit = transactionToEdit,
            canAttachMoreReceipts = canAttachMoreReceipts,
            canUseReceiptOcr = canUseReceiptOcr,
            onNavigateToPaywall = onNavigateToPaywall
        )
    }
}
