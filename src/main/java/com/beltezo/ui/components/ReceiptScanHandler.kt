/*
 * Reads receipt data from an image with OCR, saves a compressed copy of the image, and writes the
 * results into the Compose form state passed in. Parsing runs first and the copy is saved on the
 * IO dispatcher. The scanning flag is cleared once both finish, and a status message reports which
 * outcome occurred.
 */
package com.beltezo.ui.components

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import com.beltezo.data.db.entities.TransactionType
import com.beltezo.ocr.ReceiptOcrParser
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Handler function to perform OCR scanning and receipt copying to internal storage.
 */
suspend fun handleReceiptScan(
    context: Context,
    uri: Uri,
    receiptPath: MutableState<String?>,
    isScanningOcr: MutableState<Boolean>,
    amountText: MutableState<String>,
    type: MutableState<TransactionType>,
    merchant: MutableState<String>,
    description: MutableState<String>,
    selectedCategory: MutableState<String>,
    accounts: List<com.beltezo.data.db.entities.Account>,
    selectedAccount: MutableState<com.beltezo.data.db.entities.Account?>,
    parseStatusMessage: MutableState<String?>
) {
    // This call runs on the caller's dispatcher. A null result means no receipt data was read.
    val parsed = ReceiptOcrParser.parseFromImageUri(context, uri)
    val savedPath = withContext(Dispatchers.IO) {
        com.beltezo.utils.ReceiptStorageManager.saveCompressedReceipt(context, uri)
    }
    if (savedPath != null) {
        receiptPath.value = savedPath
    }
    isScanningOcr.value = false
    if (parsed != null) {
        // Whole amounts drop the decimal part, so 12.0 becomes "12" while 12.5 stays "12.5".
        amountText.value = if (parsed.amount % 1.0 == 0.0) {
            parsed.amount.toLong().toString()
        } else {
            parsed.amount.toString()
        }
        type.value = parsed.type
        // A null merchant keeps whatever is already in the field.
        parsed.merchant?.let { merchant.value = it }
        description.value = parsed.description
        selectedCategory.value = parsed.category
        if (parsed.bankHint != null) {
            // Takes the first account whose bank equals the hint or whose name contains it,
            // ignoring case. If none matches, the current selection is kept.
            val matchedAcc = accounts.find { 
                it.bank.equals(parsed.bankHint, ignoreCase = true) || 
                it.name.contains(parsed.bankHint, ignoreCase = true) 
            }
            if (matchedAcc != null) {
                selectedAccount.value = matchedAcc
            }
        }
        parseStatusMessage.value = "Receipt scanned & attached!"
    } else {
        // Without parsed data, the message depends only on whether the image copy was saved.
        parseStatusMessage.value = if (savedPath != null) {
            "Photo attached (enter amount manually)"
        } else {
            "Could not detect amount in image"
        }
    }
}
