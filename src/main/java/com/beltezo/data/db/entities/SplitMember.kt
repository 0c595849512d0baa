package com.beltezo.data.db.entities

/**
 * Nothing ties paidAt to isPaid; both must be set together.
 */
data class SplitMember(
    val id: Int = 0,
    val splitId: Int,
    val name: String,
    val amount: Double,
    val isPaid: Boolean = false,
    val paidAt: Long? = null,
    val upiId: String? = null,
    val phone: String? = null
)
