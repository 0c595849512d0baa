// Stand-in for ML Kit's InputImage (com.google.mlkit:vision-common), which cannot run on the JVM:
// it only holds the image bytes for the tesseract-backed TextRecognizer stand-in.
package com.google.mlkit.vision.common

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import java.io.ByteArrayOutputStream
import java.io.IOException

class InputImage private constructor(internal val encodedImage: ByteArray) {
    companion object {
        /** The bitmap is kept as PNG; rotation other than 0 is not applied. */
        @JvmStatic
        fun fromBitmap(bitmap: Bitmap, rotationDegrees: Int): InputImage {
            val png = ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png)
            return InputImage(png.toByteArray())
        }

        /** Reads the image at once, as ML Kit does, and throws when it cannot be read. */
        @JvmStatic
        @Throws(IOException::class)
        fun fromFilePath(context: Context, uri: Uri): InputImage {
            val bytes = context.contentResolver.openInputStream(uri)?.use { it.readBytes() }
                ?: throw IOException("Cannot open $uri")
            return InputImage(bytes)
        }
    }
}
