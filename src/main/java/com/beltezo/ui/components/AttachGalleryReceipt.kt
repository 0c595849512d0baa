/*
 * Compresses and stores the image at uri through ReceiptStorageManager on the IO dispatcher, then
 * publishes the stored path to receiptPath so composables reading that state recompose with the
 * new receipt.
 */
package com.beltezo.ui.components

import android.content.Context
import android.net.Uri

import androidx.compose.runtime.MutableState

import com.beltezo.utils.ReceiptStorageManager

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class AttachGalleryReceipt(
    private val context: Context,
    private val uri: Uri,
    private val receiptPath: MutableState<String?>,
) {
    suspend operator fun invoke() {
        val saved = withContext(Dispatchers.IO) { ReceiptStorageManager.saveCompressedReceipt(context, uri) }
        // A null result from the save leaves receiptPath unchanged, so an earlier receipt stays
        // attached.
        saved?.let { receiptPath.value = it }
    }
}
