/*
 * Holds transaction fields; the account appears both as numeric id and as text label.
 */
package com.beltezo.ai

import com.beltezo.data.db.entities.TransactionType

data class ProposedTransactionDraft(
    val type: TransactionType,
    val amount: Double,
    val category: String,
    val merchant: String?,
    val accountId: Int,
    val accountLabel: String,
    val description: String
)
