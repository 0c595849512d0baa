/*
 * Holds everything the import wizard screen shows as one value: the target account or new wallet,
 * the source file and its raw table rows, the column mapping and parsed drafts, category and month
 * summaries, PDF password and OCR flags, progress, and the outcome of the last import.
 */
package com.beltezo.viewmodel

import com.beltezo.data.category.CategoryRegistry
import com.beltezo.data.db.entities.Account
import com.beltezo.migration.ImportedRowDraft
import com.beltezo.migration.SheetColumnMapping

/**
 * Every field is a val with a default, so an empty instance is a valid starting state and each
 * change is a generated copy() with some fields replaced. The opening balance stays as typed text,
 * and the known category lists start from the registry defaults.
 */
data class ImportWizardUiState(
    val accounts: List<Account> = emptyList(),
    val selectedAccountId: Int? = null,
    val createDedicatedWallet: Boolean = true,
    val newWalletName: String = "Imported Wallet",
    val newWalletOpeningBalance: String = "0",
    val adjustAccountBalance: Boolean = true,
    val sourceFileName: String = "",
    val sourceKind: ImportSourceKind = ImportSourceKind.NONE,
    val rawTableRows: List<List<String>> = emptyList(),
    val columnMapping: SheetColumnMapping = SheetColumnMapping(),
    val parsedRows: List<ImportedRowDraft> = emptyList(),
    val categorySummaries: List<CategoryImportSummary> = emptyList(),
    val monthSummaries: List<MonthImportSummary> = emptyList(),
    val knownExpenseCategories: List<String> = CategoryRegistry.DEFAULT_EXPENSE_CATEGORIES,
    val knownIncomeCategories: List<String> = CategoryRegistry.DEFAULT_INCOME_CATEGORIES,
    val newCategoriesDetected: List<String> = emptyList(),
    val totalPages: Int = 0,
    val progressMessage: String? = null,
    val statedIncomeTotal: Double? = null,
    val statedExpenseTotal: Double? = null,
    val sourceAppHint: String? = null,
    val showPasswordPrompt: Boolean = false,
    val pdfPasswordError: String? = null,
    val usedOcrFallback: Boolean = false,
    val isLoading: Boolean = false,
    val isImporting: Boolean = false,
    val lastImportedBatchId: String? = null,
    val lastImportedCount: Int = 0,
    val lastImportedAdjustedBalance: Boolean = false,
    val statusMessage: String? = null,
    val errorMessage: String? = null
)
