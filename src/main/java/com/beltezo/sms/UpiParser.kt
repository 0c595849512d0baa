/*
 * Turns UPI bank SMS into a ParsedTransaction. canHandle accepts a message only if it mentions UPI
 * along with "debited" or "credited". parse then takes the amount, direction, bank, card or
 * account last four digits and balance, mostly through SmsParser helpers. It picks the
 * counterparty as the first VPA in the body, or else the text after "to"/"from".
 */
package com.beltezo.sms

class UpiParser : BankParser {
    override fun canHandle(sender: String, body: String): Boolean {
        return body.contains("UPI", ignoreCase = true) &&
                (body.contains("debited", ignoreCase = true) || body.contains("credited", ignoreCase = true))
    }

    override fun parse(sender: String, body: String): ParsedTransaction? {
        // Without a readable amount there is no transaction, so parse returns null before doing
        // any other work.
        val amount = SmsParser.extractAmount(body) ?: return null
        // "debited" is checked first, so a body with both words counts as DEBIT.
        val type = when {
            body.contains("debited", ignoreCase = true) -> TransactionType.DEBIT
            body.contains("credited", ignoreCase = true) -> TransactionType.CREDIT
            else -> return null
        }

        val bank = detectBankFromUpiSms(body, sender)
        val last4 = SmsParser.extractLast4(body)
        val balance = SmsParser.extractBalance(body)
        // Prefer VPA (user@bank) over named entity
        val entity = Regex("([a-zA-Z0-9._-]+@[a-zA-Z]+)").find(body)?.value
            ?: Regex("(?:to|from)\\s+([A-Za-z0-9 ._-]{3,35})", RegexOption.IGNORE_CASE).find(body)?.groupValues?.get(1)?.trim()

        // With no entity found, description becomes "UPI: Payment" for debits or "UPI: Receipt"
        // for credits.
        return ParsedTransaction(
            type = type,
            amount = amount,
            bank = bank,
            accountLast4 = last4,
            merchant = entity,
            balanceAfter = balance,
            description = "UPI: ${entity ?: if (type == TransactionType.DEBIT) "Payment" else "Receipt"}",
            category = SmsParser.detectCategory(entity, "upi")
        )
    }

    /**
     * The first matching branch wins, so a body naming both SBI and HDFC yields "SBI". Sender
     * checks are case-sensitive, while body checks ignore case. If nothing matches, the result is
     * "UPI".
     */
    private fun detectBankFromUpiSms(body: String, sender: String): String = when {
        sender.contains("SBI") || body.contains("SBI", ignoreCase = true) -> "SBI"
        sender.contains("HDFC") || body.contains("HDFC", ignoreCase = true) -> "HDFC"
        sender.contains("ICICI") || body.contains("ICICI", ignoreCase = true) -> "ICICI"
        sender.contains("AXIS") || body.contains("Axis", ignoreCase = true) -> "AXIS"
        sender.contains("INDUS") || body.contains("IndusInd", ignoreCase = true) -> "INDUSIND"
        sender.contains("IDFC") || body.contains("IDFC", ignoreCase = true) -> "IDFC"
        sender.contains("YES") || body.contains("Yes Bank", ignoreCase = true) -> "YES"
        sender.contains("PNB") || body.contains("PNB", ignoreCase = true) -> "PNB"
        sender.contains("KOTAK") || body.contains("Kotak", ignoreCase = true) -> "KOTAK"
        sender.contains("FED") || body.contains("Federal", ignoreCase = true) -> "FEDERAL"
        sender.contains("UBOI") || body.contains("Union Bank", ignoreCase = true) -> "UNION"
        sender.contains("AUBANK") || body.contains("AU Bank", ignoreCase = true) -> "AU"
        sender.contains("RBL") || body.contains("RBL", ignoreCase = true) -> "RBL"
        else -> "UPI"
    }
}
