package com.beltezo.data.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A spending limit for one expense category; the alert fires at alertThresholdPercent of it.
 */
@Entity(tableName = "budgets")
data class Budget(
    @PrimaryKey(autoGenerate = true)
    val id: Int = 0,
    val category: String,
    val limitAmount: Double,
    val period: String = "MONTHLY",
    val alertThresholdPercent: Int = 80
)
