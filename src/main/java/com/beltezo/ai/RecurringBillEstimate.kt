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
) {
    /** The estimate per month: a weekly bill counts 52/12 times, a quarterly a third, a yearly a twelfth. */
    val monthlyAmount: Double
        get() = when (cadenceLabel) {
            "Weekly" -> estimatedAmount * 52 / 12
            "Quarterly" -> estimatedAmount / 3
            "Yearly" -> estimatedAmount / 12
            else -> estimatedAmount
        }
}
