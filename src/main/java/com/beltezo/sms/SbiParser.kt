/*
 * Parses State Bank of India SMS into a ParsedTransaction. parse needs an amount and a debit or
 * credit keyword, then pulls balance, account digits and a merchant through SmsParser helpers. It
 * builds a description from a UPI reference or the merchant, and passes both merchant and
 * description to SmsParser.detectCategory.
 */
package com.beltezo.sms

/**
 * State Bank of India SMS parser
 */
class SbiParser : BankParser {
    /**
     * The body test ignores case, so any message mentioning "sbi" anywhere is claimed, and
     * SmsParser asks this parser before all others.
     */
    override fun canHandle(sender: String, body: String): Boolean =
        sender.contains("SBI") || body.contains("SBI", ignoreCase = true) ||
                sender.contains("SBIINB") || sender.contains("SBIPSG")

    override fun parse(sender: String, body: String): ParsedTransaction? {
        val amt = SmsParser.extractAmount(body) ?: return null

        val isDebit  = body.contains("debited", true) || body.contains("withdrawn", true)
        val isCredit = body.contains("credited", true) || body.contains("deposit", true)

        if (!isDebit && !isCredit) return null
        // When both flags are set, debit wins; a body containing both "debited" and "deposit"
        // becomes a DEBIT.
        val type    = if (isDebit) TransactionType.DEBIT else TransactionType.CREDIT
        val balance = SmsParser.extractBalance(body)
        val last4   = SmsParser.extractLast4(body)
        val merchant= extractMerchant(body)
        val desc    = buildDescription(type, merchant, body)

        return ParsedTransaction(
            type          = type,
            amount        = amt,
            bank          = "SBI",
            accountLast4  = last4,
            merchant      = merchant,
            balanceAfter  = balance,
            description   = desc,
            category      = SmsParser.detectCategory(merchant, desc)
        )
    }

    private fun extractMerchant(body: String): String? {
        // Same idea as the Paytm pattern but capped at 30 characters; the first "at", "to" or
        // "from" in the body wins.
        val m = Regex("(?:at|to|from)\\s+([A-Za-z0-9 ._-]{3,30})", RegexOption.IGNORE_CASE).find(body)
        return m?.groupValues?.get(1)?.trim()
    }

    private fun buildDescription(type: TransactionType, merchant: String?, body: String): String {
        // Check for UPI ref
        val upiRef = Regex("UPI/([A-Za-z0-9]+)").find(body)?.groupValues?.get(1)
        // Preference order: a reference after "UPI/" (e.g. "UPI/ABC123" gives "UPI: ABC123"), then
        // the merchant with a direction phrase, then a plain SBI debit or credit label.
        return when {
            upiRef != null -> "UPI: $upiRef"
            merchant != null -> if (type == TransactionType.DEBIT) "Paid to $merchant" else "Received from $merchant"
            type == TransactionType.DEBIT -> "SBI Debit"
            else -> "SBI Credit"
        }
    }
}
