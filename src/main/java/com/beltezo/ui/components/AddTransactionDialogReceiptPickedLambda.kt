package com.beltezo.ui.components

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

/**
 * The MutableState fields are shared holders, so whatever onReceiptPicked writes into them reaches
 * the dialog. Scope, context and the account list stay fixed once this is built.
 */
class AddTransactionDialogReceiptPickedLambda(
    val `$scope`: CoroutineScope,
    val `$prefillReceiptUri`: MutableState<Uri?>,
    val `$hasAttemptedStaleCameraRestore`: MutableState<Boolean>,
    val `$context`: Context,
    val `$capturedImageData`: MutableState<ExtractedReceiptData?>,
    val `$capturedReceiptText`: MutableState<String?>,
    val `$cameraLaunchUri`: MutableState<Uri?>,
    val `$receiptImportError`: MutableState<String?>,
    val `$isReceiptImportLoading`: MutableState<Boolean>,
    val `$amount`: MutableState<String>,
    val `$categAccountsList`: List<Account>,
    val `$fullLimitValue`: MutableState<Double>
) : Function1<Uri, Unit> {
    // Forwards the picked receipt image together with the captured dialog state.
    override fun invoke(uri: Uri) {
        // The order must match onReceiptPicked's parameter list, and the picked uri always goes
        // last.
        onReceiptPicked(
            `$scope`,
            `$prefillReceiptUri`,
            `$hasAttemptedStaleCameraRestore`,
            `$context`,
            `$capturedImageData`,
            `$capturedReceiptText`,
            `$cameraLaunchUri`,
            `$receiptImportError`,
            `$isReceiptImportLoading`,
            `$amount`,
            `$categAccountsList`,
            `$fullLimitValue`,
            uri
        )
    }
}
