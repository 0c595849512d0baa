package com.beltezo.pro

/**
 * Describes one plan with an INR price, feature list, and a duration in days that may be null.
 */
data class ProPlanDto(
    val planId: String,
    val name: String,
    val priceInr: Double,
    val durationDays: Int?,
    val features: List<String>
)
