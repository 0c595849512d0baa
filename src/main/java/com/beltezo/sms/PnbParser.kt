/*
 * Parses Punjab National Bank SMS: a message is claimed by "PNB" in the sender or "Punjab
 * National" in the body, and parse returns null without an amount or a debit or credit keyword.
 */
package com.beltezo.sms

class PnbParser : BankParser {
    override fun canHandle(sender: String, body: String): Boolean =
        sender.contains("PNB") || body.contains("Punjab National", ignoreCase = true)

    override fun parse(sender: String, body: String): ParsedTransaction? {
        val amt = SmsParser.extractAmount(body) ?: return null

        val type = when {
            body.contains("debited", true) || body.contains("withdrawn", true) -> TransactionType.DEBIT
            body.contains("credited", true) -> TransactionType.CREDIT
            else -> return null
        }

        // No merchant is read here, so the category is fixed as "Other" and the description only
        // names the bank and direction.
        return ParsedTransaction(
            type        = type,
            amount      = amt,
            bank        = "PNB",
            accountLast4= SmsParser.extractLast4(body),
            balanceAfter= SmsParser.extractBalance(body),
            description = if (type == TransactionType.DEBIT) "PNB Debit" else "PNB Credit",
            category    = "Other"
        )
    }
}
