/*
 * Room entity tracking money lent to or borrowed from one person, with how much has been repaid
 * and whether it is settled.
 */
package com.beltezo.data.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "udhar_records")
data class UdharRecord(
    @PrimaryKey(autoGenerate = true)
    val id: Int = 0,
    val type: UdharType,
    val personName: String,
    val phone: String? = null,
    val amount: Double,
    val paidAmount: Double = 0.0,
    val note: String = "",
    val date: Long = System.currentTimeMillis(),
    val dueDate: Long? = null,
    val isSettled: Boolean = false,
    val settledAt: Long? = null,
    val createdAt: Long = System.currentTimeMillis()
) {
    /**
     * Overpayment clamps to zero: amount 500 with paidAmount 650 gives 0.0 rather than -150.
     */
    val remainingAmount: Double get() = (amount - paidAmount).coerceAtLeast(0.0)
}
