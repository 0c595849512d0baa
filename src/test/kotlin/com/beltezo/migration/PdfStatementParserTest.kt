package com.beltezo.migration

import android.content.Context
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import com.beltezo.data.db.entities.TransactionType
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.pdmodel.PDPage
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream
import com.tom_roush.pdfbox.pdmodel.encryption.AccessPermission
import com.tom_roush.pdfbox.pdmodel.encryption.StandardProtectionPolicy
import com.tom_roush.pdfbox.pdmodel.font.PDType1Font
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PdfStatementParserTest {

    @get:Rule val folder = TemporaryFolder()
    private val context = ApplicationProvider.getApplicationContext<Context>()

    private fun statementPdf(userPassword: String?): Uri {
        PDFBoxResourceLoader.init(context)
        val lines = listOf(
            "Statement of Account",
            "Txn Date Narration Amount Balance",
            "01/03/2024 Opening Balance 10,000.00",
            "05/03/2024 UPI/ZOMATO/412345 320.00 9,680.00",
            "06/03/2024 NEFT SALARY ACME CORP 50,000.00 59,680.00",
            "07/03/2024 ATM CASH WITHDRAWAL 2,000.00 57,680.00",
        )
        val file = File(folder.root, "statement.pdf")
        PDDocument().use { doc ->
            val page = PDPage().also { doc.addPage(it) }
            PDPageContentStream(doc, page).use { text ->
                text.beginText()
                text.setFont(PDType1Font.HELVETICA, 11f)
                text.newLineAtOffset(50f, 740f)
                lines.forEach { text.showText(it); text.newLineAtOffset(0f, -20f) }
                text.endText()
            }
            if (userPassword != null) doc.protect(StandardProtectionPolicy("owner-pass", userPassword, AccessPermission()))
            doc.save(file)
        }
        return Uri.fromFile(file)
    }

    private fun parse(uri: Uri, password: String?) =
        runBlocking { PdfStatementParser.parseBankPdf(context, uri, password, emptyList()) }

    @Test
    fun textStatementBecomesRows() {
        val result = parse(statementPdf(null), null) as PdfParseResult.Success
        assertFalse(result.usedOcrFallback)
        assertEquals(
            listOf(
                Triple(TransactionType.DEBIT, 320.0, "Food"),
                Triple(TransactionType.CREDIT, 50000.0, "Salary"),
                Triple(TransactionType.DEBIT, 2000.0, "Cash"),
            ),
            result.rows.map { Triple(it.type, it.amount, it.category) },
        )
        assertEquals("Zomato", result.rows[0].merchant)
    }

    @Test
    fun encryptedStatementAsksForPasswordAndRefusesAWrongOne() {
        val uri = statementPdf("secret")
        assertEquals(PdfParseResult.PasswordRequired, parse(uri, null))
        assertEquals(PdfParseResult.WrongPassword, parse(uri, "guess"))
        assertEquals(3, (parse(uri, "secret") as PdfParseResult.Success).rows.size)
    }
}
