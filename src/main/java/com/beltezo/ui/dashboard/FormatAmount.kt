package com.beltezo.ui.dashboard

import java.text.NumberFormat
import java.util.Locale

/**
 * Rupee amount as shown across the app, e.g. 1250.5 gives "₹1,250.50"; same currency format as
 * the statement export.
 */
fun formatAmount(amount: Double): String =
    NumberFormat.getCurrencyInstance(Locale("en", "IN")).format(amount)

/** Receiver form of [formatAmount] for callers that write `amount.formatAmount()`. */
@JvmName("formatAmountOf")
fun Double.formatAmount(): String = formatAmount(this)
