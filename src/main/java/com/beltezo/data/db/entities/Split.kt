package com.beltezo.data.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A shared bill; its members are SplitMember rows carrying this id as splitId. paidBy is the
 * account that paid, when known.
 */
@Entity(tableName = "splits")
data class Split(
    @PrimaryKey(autoGenerate = true)
    val id: Int = 0,
    val title: String,
    val totalAmount: Double,
    val paidBy: Int? = null,
    val date: Long = System.currentTimeMillis(),
    val splitType: Int = 0
)
