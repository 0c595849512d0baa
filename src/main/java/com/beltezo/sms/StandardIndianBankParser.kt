/*
 * Turns one bank's SMS into a ParsedTransaction through keyword matching instead of fixed message
 * formats. canHandle decides by the configured keywords, and parse then gathers the amount,
 * direction, account digits, balance and counterparty through SmsParser helpers and its own regex.
 */
package com.beltezo.sms

/**
 * Configurable for any Indian bank based on known SMS patterns.
 */
class StandardIndianBankParser(
    private val bankCode: String,
    private val keywords: List<String>
) : BankParser {

    override fun canHandle(sender: String, body: String): Boolean {
        // A case-insensitive keyword hit in either the sender or the body is enough.
        return keywords.any { sender.contains(it, ignoreCase = true) || body.contains(it, ignoreCase = true) }
    }

    override fun parse(sender: String, body: String): ParsedTransaction? {
        val amount = SmsParser.extractAmount(body) ?: return null
        // Debit words are tested first, so a body containing both "paid" and "received" counts as
        // a debit; a body with neither kind of word yields null.
        val type = when {
            body.contains("debited", ignoreCase = true) ||
            body.contains("spent", ignoreCase = true) ||
            body.contains("withdrawn", ignoreCase = true) ||
            body.contains("paid", ignoreCase = true) -> TransactionType.DEBIT

            body.contains("credited", ignoreCase = true) ||
            body.contains("received", ignoreCase = true) ||
            body.contains("deposited", ignoreCase = true) -> TransactionType.CREDIT

            else -> return null
        }

        val last4 = SmsParser.extractLast4(body)
        val balance = SmsParser.extractBalance(body)

        // Try to extract merchant/from
        val merchantRegex = Regex("(?:at|to|from)\\s+([A-Za-z0-9 ._-]{3,35})", RegexOption.IGNORE_CASE)
        val merchant = merchantRegex.find(body)?.groupValues?.get(1)?.trim()

        val description = when {
            merchant != null && type == TransactionType.DEBIT -> "Paid to $merchant"
            merchant != null && type == TransactionType.CREDIT -> "Received from $merchant"
            // Without a merchant, the description falls back to the bank code, as in "<bankCode>
            // Debit".
            type == TransactionType.DEBIT -> "$bankCode Debit"
            else -> "$bankCode Credit"
        }

        return ParsedTransaction(
            type = type,
            amount = amount,
            bank = bankCode,
            accountLast4 = last4,
            merchant = merchant,
            balanceAfter = balance,
            description = description,
            category = SmsParser.detectCategory(merchant, description)
        )
    }
}
