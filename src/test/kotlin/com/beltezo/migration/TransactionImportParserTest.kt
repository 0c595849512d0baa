/*
 * Feeds a small bank CSV export through the import parser's three steps in order: parse the table,
 * detect which column holds what, then extract rows checked against transactions already stored.
 * The test then compares each row's type, amount, category, merchant, description, duplicate flag
 * and selection.
 */
package com.beltezo.migration

import com.beltezo.data.db.entities.Transaction
import com.beltezo.data.db.entities.TransactionType
import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Test

class TransactionImportParserTest {

    @Test
    fun csvStatementBecomesRowsWithDuplicatesUnselected() {
        // A title line sits above the header row, and two quoted fields hold commas. The expected
        // rows show that the title is skipped and that a quoted comma stays inside one field.
        val csv = """
            HDFC Bank statement export
            Txn Date,Description,Withdrawal Amt.,Deposit Amt.,Closing Balance
            05/03/2024,"UPI/DR/412345678901/ZOMATO LTD/YESB/zomato@ybl",320.00,,"9,680.00"
            06/03/2024,"SALARY MARCH, ACME CORP",,"50,000.00","59,680.00"
            07/03/2024,Swiggy order,210.00,,"59,470.00"
        """.trimIndent()
        // The same Zomato payment, already captured from the bank SMS that evening.
        val captured = Transaction(
            type = TransactionType.DEBIT, amount = 320.0, accountId = 1, merchant = "ZOMATO", description = "Paid to ZOMATO",
            date = Calendar.getInstance().apply { clear(); set(2024, Calendar.MARCH, 5, 20, 15) }.timeInMillis,
        )

        val table = TransactionImportParser.parseCsvTable(csv.byteInputStream())
        val mapping = TransactionImportParser.autoDetectMapping(table)
        val rows = TransactionImportParser.extractRowsFromTable(table, mapping, listOf(captured))

        assertEquals(
            listOf(
                Triple(TransactionType.DEBIT, 320.0, "Food"),
                Triple(TransactionType.CREDIT, 50000.0, "Salary"),
                Triple(TransactionType.DEBIT, 210.0, "Food"),
            ),
            rows.map { Triple(it.type, it.amount, it.category) },
        )
        assertEquals("Zomato Ltd", rows[0].merchant)
        assertEquals("SALARY MARCH, ACME CORP", rows[1].description)
        // The first row has the same amount and day as the captured debit, so it is marked as a
        // duplicate.
        assertEquals(listOf(true, false, false), rows.map { it.isDuplicate })
        // Selection is the inverse of the duplicate flag here: the duplicate row starts unselected
        // and the other rows start selected for import.
        assertEquals(listOf(false, true, true), rows.map { it.isSelected })
    }
}
