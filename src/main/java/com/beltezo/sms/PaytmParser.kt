/*
 * Turns a Paytm SMS into a ParsedTransaction: canHandle claims a message by "PAYTM" in the already
 * upper-cased sender or "Paytm" anywhere in the body, and parse returns null unless an amount and
 * a debit or credit keyword are found.
 */
package com.beltezo.sms

class PaytmParser : BankParser {
    override fun canHandle(sender: String, body: String): Boolean =
        sender.contains("PAYTM") || body.contains("Paytm", ignoreCase = true)

    override fun parse(sender: String, body: String): ParsedTransaction? {
        val amt = SmsParser.extractAmount(body) ?: return null

        val type = when {
            // Debit words are checked first and case-insensitively, so a body containing both
            // "paid" and "received" counts as a DEBIT.
            body.contains("debited", true) || body.contains("sent", true) || body.contains("paid", true) -> TransactionType.DEBIT
            body.contains("credited", true) || body.contains("received", true) -> TransactionType.CREDIT
            else -> return null
        }

        // Takes the first "to", "from" or "at" followed by 3 to 35 letters, digits, spaces, dots,
        // underscores or hyphens, so the capture can run on into following words.
        val merchant = Regex("(?:to|from|at)\\s+([A-Za-z0-9 ._-]{3,35})", RegexOption.IGNORE_CASE)
            .find(body)?.groupValues?.get(1)?.trim()

        return ParsedTransaction(
            type        = type,
            amount      = amt,
            bank        = "PAYTM",
            merchant    = merchant,
            description = if (type == TransactionType.DEBIT) "Paytm Payment" else "Paytm Received",
            category    = SmsParser.detectCategory(merchant, "paytm")
        )
    }
}
