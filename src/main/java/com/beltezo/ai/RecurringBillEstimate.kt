package com.beltezo.ai

/**
 * Every field is required; cadenceLabel is free text, not an enum.
 */
data class RecurringBillEstimate(
    val merchant: String,
    val category: String,
    val estimatedAmount: Double,
    val occurrences: Int,
    val cadenceLabel: String,
    val lastPaidMillis: Long
)
