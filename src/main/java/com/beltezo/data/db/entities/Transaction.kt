/*
 * Room entity recording one money movement against an account, with optional links to a split, an
 * import batch and a receipt image.
 */
package com.beltezo.data.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Defaults of 0 for id let Room assign the key on insert, and date and createdAt take the time the
 * object is built, not the time it is stored.
 */
@Entity(tableName = "transactions")
data class Transaction(
    @PrimaryKey(autoGenerate = true)
    val id: Int = 0,
    val type: TransactionType,
    val amount: Double,
    val accountId: Int,
    val toAccountId: Int? = null,           // For transfers
    val category: String = "Uncategorized",
    val description: String = "",
    val merchant: String? = null,
    val date: Long = System.currentTimeMillis(),
    val source: TransactionSource = TransactionSource.MANUAL,
    val smsBody: String? = null,
    val splitId: Int? = null,
    val balanceAfter: Double? = null,       // Balance after transaction
    val importBatchId: String? = null,      // To group imported transactions
    val receiptPath: String? = null,        // Path to attached receipt image
    val createdAt: Long = System.currentTimeMillis()
)
