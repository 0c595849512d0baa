package com.beltezo.data.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A bank account, card or wallet. balance moves with every transaction added through the
 * repository.
 */
@Entity(tableName = "accounts")
data class Account(
    @PrimaryKey(autoGenerate = true)
    val id: Int = 0,
    val name: String,
    val bank: String = "",
    val accountNumberLast4: String? = null,
    val balance: Double = 0.0,
    val type: String = "BANK",
    val colorHex: String = "#1E88E5",
    val iconName: String = "account_balance"
)
