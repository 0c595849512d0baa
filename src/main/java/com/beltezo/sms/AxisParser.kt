/*
 * Turns an Axis Bank SMS into a ParsedTransaction: canHandle matches the sender or body, then
 * parse needs an amount and a debited or credited keyword, returning null otherwise.
 */
package com.beltezo.sms

class AxisParser : BankParser {

    override fun canHandle(sender: String, body: String): Boolean {
        return sender.contains("AXIS") || body.contains("Axis Bank", ignoreCase = true)
    }

    override fun parse(sender: String, body: String): ParsedTransaction? {
        val amount = SmsParser.extractAmount(body) ?: return null
        // Debited is checked first, so a body with both words counts as a debit.
        val type = when {
            body.contains("debited", ignoreCase = true) -> TransactionType.DEBIT
            body.contains("credited", ignoreCase = true) -> TransactionType.CREDIT
            else -> return null
        }

        val last4 = SmsParser.extractLast4(body)
        val balance = SmsParser.extractBalance(body)
        // Takes the first at, to or from plus 3 to 35 name characters, trimmed; 'at SWIGGY, Avl'
        // gives 'SWIGGY' because the comma ends the match.
        val merchant = Regex("(?:at|to|from)\\s+([A-Za-z0-9 ._-]{3,35})", RegexOption.IGNORE_CASE)
            .find(body)?.groupValues?.get(1)?.trim()

        return ParsedTransaction(
            type = type,
            amount = amount,
            bank = "AXIS",
            accountLast4 = last4,
            merchant = merchant,
            balanceAfter = balance,
            description = if (type == TransactionType.DEBIT) "Axis Debit" else "Axis Credit",
            category = SmsParser.detectCategory(merchant, "")
        )
    }
}
