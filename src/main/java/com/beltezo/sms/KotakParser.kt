/*
 * Turns a Kotak SMS into a ParsedTransaction, matched by KOTAK in the sender or Kotak anywhere in
 * the body, ignoring case.
 */
package com.beltezo.sms

class KotakParser : BankParser {

    override fun canHandle(sender: String, body: String): Boolean {
        // The body check is just 'Kotak', broader than the full bank names the other parsers
        // require.
        return sender.contains("KOTAK") || body.contains("Kotak", ignoreCase = true)
    }

    override fun parse(sender: String, body: String): ParsedTransaction? {
        val amount = SmsParser.extractAmount(body) ?: return null
        val type = when {
            body.contains("debited", ignoreCase = true) -> TransactionType.DEBIT
            body.contains("credited", ignoreCase = true) -> TransactionType.CREDIT
            else -> return null
        }

        val last4 = SmsParser.extractLast4(body)
        val balance = SmsParser.extractBalance(body)
        // Card digits and balance are read but no merchant, so the category stays Other.
        return ParsedTransaction(
            type = type,
            amount = amount,
            bank = "KOTAK",
            accountLast4 = last4,
            merchant = null,
            balanceAfter = balance,
            description = if (type == TransactionType.DEBIT) "Kotak Debit" else "Kotak Credit",
            category = "Other"
        )
    }
}
