/*
 * Room entity for one person's share of a split, holding the owed amount, its payment state and
 * optional payment contact details.
 */
package com.beltezo.data.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "split_members")
data class SplitMember(
    @PrimaryKey(autoGenerate = true)
    val id: Int = 0,
    val splitId: Int,
    val name: String,
    val amount: Double,
    val isPaid: Boolean = false,
    val paidAt: Long? = null,
    val upiId: String? = null,
    val phone: String? = null
)
