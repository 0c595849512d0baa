/*
 * Turns an ICICI SMS into a ParsedTransaction, recognised by ICICI or IMOBILE in the sender or the
 * bank name in the body.
 */
package com.beltezo.sms

class IciciParser : BankParser {

    override fun canHandle(sender: String, body: String): Boolean {
        // SmsParser hands on an upper-cased sender, so both sender checks use upper case; the body
        // match ignores case.
        return sender.contains("ICICI") || body.contains("ICICI Bank", ignoreCase = true) || sender.contains("IMOBILE")
    }

    override fun parse(sender: String, body: String): ParsedTransaction? {
        val amount = SmsParser.extractAmount(body) ?: return null
        // Debited is tested before credited, so a message with both words is a debit.
        val type = when {
            body.contains("debited", ignoreCase = true) -> TransactionType.DEBIT
            body.contains("credited", ignoreCase = true) -> TransactionType.CREDIT
            else -> return null
        }

        val last4 = SmsParser.extractLast4(body)
        val balance = SmsParser.extractBalance(body)
        // Takes the first at, to or from plus 3 to 35 letters, digits, spaces or ._-, trimmed; a
        // comma ends the match.
        val merchant = Regex("(?:at|to|from)\\s+([A-Za-z0-9 ._-]{3,35})", RegexOption.IGNORE_CASE)
            .find(body)?.groupValues?.get(1)?.trim()

        // Category detection is passed an empty title, so only the merchant is offered to it.
        return ParsedTransaction(
            type = type,
            amount = amount,
            bank = "ICICI",
            accountLast4 = last4,
            merchant = merchant,
            balanceAfter = balance,
            description = if (type == TransactionType.DEBIT) "ICICI Debit" else "ICICI Credit",
            category = SmsParser.detectCategory(merchant, "")
        )
    }
}
