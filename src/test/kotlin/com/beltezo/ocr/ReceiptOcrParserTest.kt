/*
 * Draws a payment receipt into a PNG and runs it through the receipt parser's image path. The test
 * checks the amount, type, payee and bank hint read from the image. It then checks the text-only
 * parser on a line order where a total label comes before the payee line.
 */
package com.beltezo.ocr

import android.net.Uri
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.beltezo.data.db.entities.TransactionType
import java.awt.Color
import java.awt.Font
import java.awt.RenderingHints
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ReceiptOcrParserTest {

    @get:Rule val folder = TemporaryFolder()

    @Test
    fun receiptPhotoIsReadIntoAnAmount() {
        val lines = listOf("Payment Successful", "Paid to Cafe Coffee Day", "Amount: Rs 245.00", "HDFC Bank", "UTR: 412345678901")
        // The height is 120 pixels of margin plus 80 per line, which is 520 for the five lines.
        // Baselines sit at 110 + 80·i, so the last line is drawn at 430, inside the image.
        val image = BufferedImage(1000, 120 + 80 * lines.size, BufferedImage.TYPE_INT_RGB)
        image.createGraphics().apply {
            color = Color.WHITE
            fillRect(0, 0, image.width, image.height)
            color = Color.BLACK
            font = Font(Font.SANS_SERIF, Font.PLAIN, 44)
            setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON)
            lines.forEachIndexed { i, line -> drawString(line, 60, 110 + 80 * i) }
            dispose()
        }
        // The PNG is written into the rule's temporary folder, which JUnit deletes after the test,
        // and the parser receives it as a file Uri.
        val file = File(folder.root, "receipt.png").also { ImageIO.write(image, "png", it) }

        // ML Kit delivers its result on the main thread, so the main looper is run while waiting.
        val scan = CoroutineScope(Dispatchers.IO).async {
            ReceiptOcrParser.parseFromImageUri(ApplicationProvider.getApplicationContext(), Uri.fromFile(file))
        }
        // The loop idles the main looper, then sleeps 20 ms, and repeats until the background job
        // has completed.
        while (!scan.isCompleted) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // The job is already complete here, so runBlocking only unwraps its result; the !! fails
        // the test if the parser returned null.
        val receipt = runBlocking { scan.await() }!!

        assertEquals(245.0, receipt.amount, 0.0)
        assertEquals(TransactionType.DEBIT, receipt.type)
        assertEquals("Cafe Coffee Day", receipt.merchant)
        assertEquals("HDFC", receipt.bankHint)
        // "To" inside "Total" is no payee label.
        assertEquals("Cafe Coffee Day", ReceiptOcrParser.parseRecognizedText("Total: Rs 245.00\nPaid to Cafe Coffee Day")!!.merchant)
    }
}
