package com.beltezo.migration

/**
 * Zero-based sheet columns for each field; null ignores the field. Rows up to headerRowIndex are
 * skipped (-1 when the sheet has no header row). Separate debit/credit columns take precedence
 * over a single amount column.
 */
data class SheetColumnMapping(
    val headerRowIndex: Int = 0,
    val dateColumn: Int? = null,
    val descriptionColumn: Int? = null,
    val amountColumn: Int? = null,
    val debitColumn: Int? = null,
    val creditColumn: Int? = null,
    val typeColumn: Int? = null,
    val categoryColumn: Int? = null
)
