/*
 * Writes statement PDFs into a temporary folder with writeStatementPdf, then parses them with
 * PdfStatementParser.parseBankPdf. It checks the extracted rows for a plain PDF and the password
 * results for an encrypted one.
 */
package com.beltezo.migration

import android.content.Context
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import com.beltezo.data.db.entities.TransactionType
import com.beltezo.writeStatementPdf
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

    /**
     * TemporaryFolder gives each test a fresh directory and deletes it afterwards.
     */
    @get:Rule val folder = TemporaryFolder()
    private val context = ApplicationProvider.getApplicationContext<Context>()

    /**
     * A null userPassword writes an unencrypted PDF. A value encrypts it, and that same value is
     * needed to read it back.
     */
    private fun statementPdf(userPassword: String?): Uri =
        Uri.fromFile(File(folder.root, "statement.pdf").also { writeStatementPdf(it, userPassword) })

    /**
     * parseBankPdf suspends, so runBlocking waits for its result; the last argument is passed as
     * an empty list.
     */
    private fun parse(uri: Uri, password: String?) =
        runBlocking { PdfStatementParser.parseBankPdf(context, uri, password, emptyList()) }

    @Test
    fun textStatementBecomesRows() {
        val result = parse(statementPdf(null), null) as PdfParseResult.Success
        // The text layer of the PDF was readable, so the parser did not fall back to OCR.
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
        // Without a password the result asks for one, a wrong password is refused, and the right
        // one yields the same three rows as the plain PDF.
        assertEquals(PdfParseResult.PasswordRequired, parse(uri, null))
        assertEquals(PdfParseResult.WrongPassword, parse(uri, "guess"))
        assertEquals(3, (parse(uri, "secret") as PdfParseResult.Success).rows.size)
    }
}
