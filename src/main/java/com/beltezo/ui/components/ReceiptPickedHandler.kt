package com.beltezo.ui.components

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import com.beltezo.data.db.entities.Account
import com.beltezo.data.db.entities.TransactionType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The MutableState fields are shared holders, so whatever handleReceiptScan writes into them
 * reaches the dialog. Scope, context and the account list stay fixed once this is built.
 */
class ReceiptPickedHandler(
    val scope: CoroutineScope,
    val context: Context,
    val receiptPath: MutableState<String?>,
    val isScanningOcr: MutableState<Boolean>,
    val amount: MutableState<String>,
    val type: MutableState<TransactionType>,
    val merchant: MutableState<String>,
    val description: MutableState<String>,
    val selectedCategory: MutableState<String>,
    val accounts: List<Account>,
    val selectedAccount: MutableState<Account?>,
    val parseStatusMessage: MutableState<String?>
) : (Uri) -> Unit {
    // Scans the picked receipt image into the captured dialog state.
    override fun invoke(uri: Uri) {
        // handleReceiptScan clears the flag when it is done; the host sets it.
        isScanningOcr.value = true
        // The order must match handleReceiptScan's parameter list, with the picked uri second.
        scope.launch {
            handleReceiptScan(
                context,
                uri,
                receiptPath,
                isScanningOcr,
                amount,
                type,
                merchant,
                description,
                selectedCategory,
                accounts,
                selectedAccount,
                parseStatusMessage
            )
        }
    }
}
