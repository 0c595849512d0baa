/*
 * Runs four bank and UPI message samples through SmsParser and compares bank, type, amount, last
 * four account digits and balance as one value per case. It then checks merchant and category for
 * the UPI message, and checks that a promotional OTP text gives null.
 */
package com.beltezo.sms

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class SmsParserTest {

    /**
     * Bundling the five fields in a data class lets one assertEquals report every mismatched field
     * of a case together.
     */
    private data class Expected(val bank: String, val type: TransactionType, val amount: Double, val last4: String?, val balance: Double?)

    @Test
    fun bankAndUpiMessagesGiveAmountTypeAccountAndBalance() {
        val cases = listOf(
            Triple("VM-HDFCBK", "Rs.1,250.00 debited from a/c **1234 on 05-03-24 to VPA zomato@hdfcbank (UPI Ref No 412345678901). Avl bal: Rs 8,750.50",
                Expected("HDFC", TransactionType.DEBIT, 1250.0, "1234", 8750.5)),
            Triple("AD-SBIINB", "Dear Customer, your A/c X9876 has been credited by Rs 5,000.00 on 06Mar24 by transfer from RAHUL SHARMA. Avl Bal Rs 15,250.00",
                Expected("SBI", TransactionType.CREDIT, 5000.0, "9876", 15250.0)),
            // ICICI's app sender: SmsParser hands parsers the sender upper-cased.
            Triple("iMobile", "A/c XX3344 debited with INR 899.00 on 07-Mar-24 at AMAZON PAY. Avl Bal INR 20,101.00",
                Expected("ICICI", TransactionType.DEBIT, 899.0, "3344", 20101.0)),
            Triple("JD-BHIMUP", "Rs 450.00 debited from A/c XX7788 via UPI to swiggy@axl on 08-03-24. Avl Bal Rs 12,000.50",
                Expected("UPI", TransactionType.DEBIT, 450.0, "7788", 12000.5)),
        )
        for ((sender, body, expected) in cases) {
            val parsed = SmsParser.parse(sender, body)!!
            assertEquals(expected, Expected(parsed.bank, parsed.type, parsed.amount, parsed.accountLast4, parsed.balanceAfter))
        }
        /**
         * cases[3] is the UPI message; its VPA is expected as the merchant and Food as the
         * category.
         */
        val upi = SmsParser.parse(cases[3].first, cases[3].second)!!
        assertEquals("swiggy@axl", upi.merchant)
        assertEquals("Food", upi.category)
    }

    @Test
    fun nonBankTextIsRejected() {
        // The text carries an amount, but it comes from a non-bank sender, and the parser must
        // return null.
        assertNull(SmsParser.parse("AD-SWIGGY", "Your OTP for login is 482913. Flat Rs 200 off on your next order!"))
    }
}
