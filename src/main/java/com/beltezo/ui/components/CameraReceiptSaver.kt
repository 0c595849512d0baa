/*
 * Stores the camera image at camUri through ReceiptStorageManager and returns the resulting path,
 * possibly null, to the caller rather than writing any shared state.
 */
package com.beltezo.ui.components

import android.content.Context
import android.net.Uri

import com.beltezo.utils.ReceiptStorageManager

internal class CameraReceiptSaver(
    private val context: Context,
    private val camUri: Uri,
) {
    suspend operator fun invoke(): String? =
        ReceiptStorageManager.saveCompressedReceipt(context, camUri)
}
