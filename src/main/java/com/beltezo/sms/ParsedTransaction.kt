/*
 * Holds one transaction read from an SMS body; type, amount and bank must be given, while the
 * other fields have defaults.
 */
package com.beltezo.sms

data class ParsedTransaction(
    val type          : TransactionType,
    val amount        : Double,
    val bank          : String,
    val accountLast4  : String? = null,
    val merchant      : String? = null,
    val balanceAfter  : Double? = null,
    val description   : String  = "",
    val category      : String  = "Uncategorized",
)
