package com.beltezo.ui.components

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import com.beltezo.utils.ReceiptStorageManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Handler function to process the captured photo.
 * Saves the photo to app storage and records its path when saving succeeds.
 */
suspend fun handleCameraCapture(
    context: Context,
    camUri: Uri,
    receiptPath: MutableState<String?>
) {
    // Saving runs on the IO dispatcher. A null result means saving failed, and any previously
    // recorded path is left in place.
    val savedPath = withContext(Dispatchers.IO) { ReceiptStorageManager.saveCompressedReceipt(context, camUri) }
    if (savedPath != null) {
        receiptPath.value = savedPath
    }
}
