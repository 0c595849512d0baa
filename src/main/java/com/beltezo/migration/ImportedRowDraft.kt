package com.beltezo.migration

import com.beltezo.data.db.entities.TransactionType

/**
 * One statement or sheet row awaiting import. tempId identifies the row within one parse;
 * duplicates of existing transactions start unselected.
 */
data class ImportedRowDraft(
    val tempId: Int,
    val dateMillis: Long,
    val dateDisplay: String,
    val type: TransactionType,
    val amount: Double,
    val category: String,
    val merchant: String?,
    val description: String,
    val isDuplicate: Boolean,
    val isSelected: Boolean
)
