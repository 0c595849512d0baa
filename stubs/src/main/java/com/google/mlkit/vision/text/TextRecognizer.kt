// Stand-in for ML Kit's TextRecognizer (com.google.mlkit:text-recognition), which cannot run on the
// JVM: process() hands the image to Debian's `tesseract` command and completes with its text.
package com.google.mlkit.vision.text

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.mlkit.vision.common.InputImage
import java.io.Closeable
import java.io.File
import java.io.IOException

interface TextRecognizer : Closeable {
    fun process(image: InputImage): Task<Text>
}

internal class TesseractTextRecognizer : TextRecognizer {
    override fun process(image: InputImage): Task<Text> {
        val source = TaskCompletionSource<Text>()
        Thread {
            try {
                source.setResult(Text(recognize(image.encodedImage)))
            } catch (e: Exception) {
                source.setException(e)
            }
        }.start()
        return source.task
    }

    /** Each recognition runs its own tesseract process, so there is nothing to release. */
    override fun close() {}

    private fun recognize(encodedImage: ByteArray): String {
        val file = File.createTempFile("ocr", ".img")
        try {
            file.writeBytes(encodedImage)
            val process = ProcessBuilder("tesseract", file.absolutePath, "stdout")
                .redirectError(ProcessBuilder.Redirect.DISCARD)
                .start()
            val text = process.inputStream.bufferedReader().readText()
            if (process.waitFor() != 0) throw IOException("tesseract failed with exit code ${process.exitValue()}")
            return text
        } finally {
            file.delete()
        }
    }
}
