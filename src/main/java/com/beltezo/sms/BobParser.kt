/*
 * Turns a Bank of Baroda SMS into a ParsedTransaction, matched by BOB or BARODAB in the sender or
 * the bank name in the body.
 */
package com.beltezo.sms

class BobParser : BankParser {

    override fun canHandle(sender: String, body: String): Boolean {
        return sender.contains("BOB") || sender.contains("BARODAB") || body.contains("Bank of Baroda", ignoreCase = true)
    }

    override fun parse(sender: String, body: String): ParsedTransaction? {
        val amount = SmsParser.extractAmount(body) ?: return null
        // Debited wins over credited when both appear; a body with neither yields null.
        val type = when {
            body.contains("debited", ignoreCase = true) -> TransactionType.DEBIT
            body.contains("credited", ignoreCase = true) -> TransactionType.CREDIT
            else -> return null
        }

        val balance = SmsParser.extractBalance(body)
        // No card digits or merchant are read, so the category is fixed to Other.
        return ParsedTransaction(
            type = type,
            amount = amount,
            bank = "BOB",
            accountLast4 = null,
            merchant = null,
            balanceAfter = balance,
            description = if (type == TransactionType.DEBIT) "BOB Debit" else "BOB Credit",
            category = "Other"
        )
    }
}
