/*
 * Data class grouping an amount, a TransactionType, a category and text fields; only merchant and
 * bankHint may be null.
 */
package com.beltezo.ocr

import com.beltezo.data.db.entities.TransactionType

data class OcrParsedReceipt(
    val amount: Double,
    val type: TransactionType,
    val merchant: String?,
    val bankHint: String?,
    val category: String,
    val description: String,
    val rawSnippet: String
)
