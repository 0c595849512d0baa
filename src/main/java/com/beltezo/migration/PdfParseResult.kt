package com.beltezo.migration

/**
 * Outcome of reading a bank PDF. The stated totals are the figures the document itself declares,
 * null when it declares none.
 */
sealed interface PdfParseResult {
    data class Success(
        val rows: List<ImportedRowDraft>,
        val totalPages: Int,
        val usedOcrFallback: Boolean,
        val statedIncomeTotal: Double? = null,
        val statedExpenseTotal: Double? = null,
        val sourceAppHint: String? = null
    ) : PdfParseResult

    data class Failure(val message: String) : PdfParseResult

    object WrongPassword : PdfParseResult

    object PasswordRequired : PdfParseResult
}
