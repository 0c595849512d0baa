/*
 * Turns an HDFC SMS into a ParsedTransaction, treating card spends as debits and building a
 * description from any merchant it finds.
 */
package com.beltezo.sms

class HdfcParser : BankParser {

    override fun canHandle(sender: String, body: String): Boolean {
        return sender.contains("HDFC") || body.contains("HDFC Bank", ignoreCase = true)
    }

    override fun parse(sender: String, body: String): ParsedTransaction? {
        val amount = SmsParser.extractAmount(body) ?: return null

        // Card spends ("spent on") count as debits and take precedence over "credited"
        val type = when {
            body.contains("debited", ignoreCase = true) || body.contains("spent on", ignoreCase = true) -> TransactionType.DEBIT
            body.contains("credited", ignoreCase = true) -> TransactionType.CREDIT
            else -> return null
        }

        // Last four digits and balance are optional; nulls pass straight into the result.
        val last4 = SmsParser.extractLast4(body)
        val balance = SmsParser.extractBalance(body)
        // Unlike the Axis and ICICI parsers there is no 'from' alternative, so a credit names a
        // merchant only after at or to.
        val merchantRegex = Regex("(?:at|to)\\s+([A-Za-z0-9 ._-]{3,35})", RegexOption.IGNORE_CASE)
        val merchant = merchantRegex.find(body)?.groupValues?.get(1)?.trim()

        // The title feeds both the description and category detection; merchant 'SWIGGY' on a
        // debit gives 'Paid to SWIGGY'.
        val title = when (type) {
            TransactionType.DEBIT -> if (merchant != null) "Paid to $merchant" else "HDFC Debit"
            TransactionType.CREDIT -> if (merchant != null) "Received from $merchant" else "HDFC Credit"
        }

        return ParsedTransaction(
            type = type,
            amount = amount,
            bank = "HDFC",
            accountLast4 = last4,
            merchant = merchant,
            balanceAfter = balance,
            description = title,
            category = SmsParser.detectCategory(merchant, title)
        )
    }
}
