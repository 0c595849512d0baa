package com.beltezo.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import java.io.File
import java.io.FileOutputStream

/**
 * Keeps receipt photos as JPEG copies under filesDir/receipts. Both calls do blocking file work,
 * so callers run them off the main thread.
 */
object ReceiptStorageManager {

    private const val RECEIPT_DIR = "receipts"
    private const val MAX_EDGE_PX = 1600
    private const val JPEG_QUALITY = 70

    /**
     * Decodes the image at [uri], scaled down by a power of two until its longer edge is at most
     * 1600 px, and writes it as a JPEG. Returns the file's absolute path, or null when the image
     * cannot be read or written.
     */
    fun saveCompressedReceipt(context: Context, uri: Uri): String? = try {
        val resolver = context.contentResolver
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        resolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, bounds) }
        var sampleSize = 1
        while (maxOf(bounds.outWidth, bounds.outHeight) / sampleSize > MAX_EDGE_PX) sampleSize *= 2
        val options = BitmapFactory.Options().apply { inSampleSize = sampleSize }
        val bitmap = resolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) }
        if (bitmap == null) {
            null
        } else {
            val dir = File(context.filesDir, RECEIPT_DIR).apply { mkdirs() }
            val file = File(dir, "receipt_${System.currentTimeMillis()}.jpg")
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, it) }
            bitmap.recycle()
            file.absolutePath
        }
    } catch (e: Exception) {
        null
    }

    /** Deletes the file at [path]; a null or blank path, or a missing file, is ignored. */
    fun deleteFile(path: String?) {
        if (path.isNullOrBlank()) return
        try {
            File(path).delete()
        } catch (e: SecurityException) {
            // Nothing to do: the row is gone either way.
        }
    }
}
