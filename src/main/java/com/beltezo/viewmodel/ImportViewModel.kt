/*
 * Runs an on-device import wizard that reads a picked file, parses it into draft transaction rows,
 * lets the user review them and hands the selected rows off to be committed. The wizard's state
 * lives in a single StateFlow of `ImportWizardUiState`. `init` keeps that state filled with
 * accounts, known categories and last-import details, and every other method changes it through
 * `update`. `loadFileUri` works out the file kind and parses on the IO dispatcher: a PDF can come
 * back as a password prompt, a failure or rows, and a spreadsheet keeps its raw table and column
 * mapping. After that, selection and category edits go through `withRecomputedRows`, so summaries
 * and new-category detection always match the rows. `submitPdfPassword` and `updateColumnMapping`
 * both depend on an earlier `loadFileUri`, and `undoLastImport` depends on the batch id restored
 * from DataStore.
 */
package com.beltezo.viewmodel

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import androidx.datastore.preferences.core.edit
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.beltezo.data.category.CategoryRegistry
import com.beltezo.data.db.dao.AccountDao
import com.beltezo.data.db.entities.Account
import com.beltezo.data.db.entities.TransactionType
import com.beltezo.data.repository.TransactionRepository
import com.beltezo.migration.ImportedRowDraft
import com.beltezo.migration.PdfParseResult
import com.beltezo.migration.PdfStatementParser
import com.beltezo.migration.SheetColumnMapping
import com.beltezo.migration.TransactionImportParser
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Hilt injects the application context, the transaction repository, the account DAO and the
 * category registry. The context is used for content resolution and DataStore, so it is never tied
 * to a screen's lifetime.
 */
@HiltViewModel
class ImportViewModel @Inject constructor(
    @ApplicationContext val context: Context,
    val transactionRepo: TransactionRepository,
    val accountDao: AccountDao,
    val categoryRegistry: CategoryRegistry
) : ViewModel() {

    /**
     * Collectors, IO coroutines and UI calls all write through `update`, which retries its
     * read-modify-write until it applies to the latest value. Concurrent writers therefore do not
     * lose each other's fields.
     */
    val _uiState = MutableStateFlow(ImportWizardUiState())
    val uiState: StateFlow<ImportWizardUiState> = _uiState.asStateFlow()

    /**
     * This is null until the first `loadFileUri`, so a password submitted before any file is
     * picked is ignored.
     */
    private var currentUri: Uri? = null

    init {
        // Load accounts to populate selection dropdown
        viewModelScope.launch {
            // This collection lasts as long as `viewModelScope`, and each emission replaces the
            // whole account list.
            accountDao.getAllAccounts().collect { accounts ->
                _uiState.update { it.copy(accounts = accounts) }
            }
        }
        // Load categories (expense + income) for dropdown suggestions and "new category" detection
        viewModelScope.launch {
            // `combine` emits nothing until both category flows have emitted once. After that,
            // each emission from either flow is paired with the latest value of the other.
            combine(
                categoryRegistry.observeExpenseCategories(),
                categoryRegistry.observeIncomeCategories()
            ) { expense, income -> expense to income }
                .collect { (expenseCats, incomeCats) ->
                    _uiState.update {
                        it.copy(
                            knownExpenseCategories = expenseCats,
                            knownIncomeCategories = incomeCats
                        )
                    }
                }
        }
        // Restore details of the last import so it can be undone
        viewModelScope.launch {
            // Missing keys fall back to no batch id (nothing to undo), a count of 0 and no balance
            // adjustment. The flow emits again after any edit, including the one `undoLastImport`
            // makes.
            context.dataStore.data.collect { prefs ->
                _uiState.update {
                    it.copy(
                        lastImportedBatchId = prefs[SettingsKeys.LAST_IMPORT_BATCH_ID],
                        lastImportedCount = prefs[SettingsKeys.LAST_IMPORT_COUNT] ?: 0,
                        lastImportedAdjustedBalance =
                            prefs[SettingsKeys.LAST_IMPORT_ADJUSTED_BAL] ?: false
                    )
                }
            }
        }
    }

    /**
     * Picking an existing account turns off both the dedicated wallet and balance adjustment, so
     * the user has to opt back in to either.
     */
    fun selectAccount(accountId: Int) {
        _uiState.update {
            it.copy(
                selectedAccountId = accountId,
                createDedicatedWallet = false,
                adjustAccountBalance = false
            )
        }
    }

    /**
     * Enabling recomputes the default from the selected rows and the typed opening balance, with
     * unparsable text counted as 0.0. For example, opening "100", credits 50 and debits 120 give
     * 30, which is at least 0 with credits above 0, so the result is true. Disabling always clears
     * the adjustment.
     */
    fun setCreateDedicatedWallet(enabled: Boolean) {
        _uiState.update { state ->
            val openingBalance = state.newWalletOpeningBalance.toDoubleOrNull() ?: 0.0
            state.copy(
                createDedicatedWallet = enabled,
                adjustAccountBalance = if (enabled) {
                    shouldDefaultAdjustBalance(state.parsedRows, openingBalance)
                } else {
                    false
                }
            )
        }
    }

    fun setNewWalletName(name: String) {
        _uiState.update { it.copy(newWalletName = name) }
    }

    fun setNewWalletOpeningBalance(raw: String) {
        // Only digits and dots are kept, so "1,250.50" becomes "1250.50" and a minus sign is
        // dropped. Text such as "1.2.3" is stored as typed and later parses as 0.0.
        val cleaned = raw.filter { it.isDigit() || it == '.' }
        _uiState.update { it.copy(newWalletOpeningBalance = cleaned) }
    }

    fun setAdjustAccountBalance(adjust: Boolean) {
        _uiState.update { it.copy(adjustAccountBalance = adjust) }
    }

    fun createQuickImportAccount(name: String, bank: String, initialBalance: Double) {
        viewModelScope.launch {
            // A blank or whitespace-only name becomes the bank string followed by " Account".
            val accountName = name.ifBlank { "$bank Account" }
            val newAcc = Account(
                name = accountName,
                bank = bank,
                balance = initialBalance
            )
            // The DAO's returned row id is narrowed with `toInt()` to fit `selectedAccountId`.
            val registeredId = accountDao.insertAccount(newAcc)
            _uiState.update {
                it.copy(
                    selectedAccountId = registeredId.toInt(),
                    createDedicatedWallet = false,
                    statusMessage = "Created account '$accountName'"
                )
            }
        }
    }

    /**
     * The synchronous part below resets every result field and sets `isLoading` before any parsing
     * starts. This keeps rows and summaries from an earlier file from showing while the new one
     * loads.
     */
    fun loadFileUri(uri: Uri, pdfPassword: String? = null) {
        currentUri = uri
        val fileName = resolveFileName(uri)
        val mime = context.contentResolver.getType(uri)?.lowercase().orEmpty()
        val lower = fileName.lowercase()

        // PDF is checked first, then XLSX, and anything else goes to the CSV path. For example, a
        // ".txt" file with a text/plain MIME type is read as CSV.
        val kind = when {
            lower.endsWith(".pdf") || mime.contains("pdf") -> ImportSourceKind.PDF
            lower.endsWith(".xlsx") || mime.contains("spreadsheetml") -> ImportSourceKind.XLSX
            else -> ImportSourceKind.CSV
        }

        _uiState.update {
            it.copy(
                sourceFileName = fileName,
                sourceKind = kind,
                parsedRows = emptyList(),
                categorySummaries = emptyList(),
                monthSummaries = emptyList(),
                totalPages = 0,
                usedOcrFallback = false,
                progressMessage = "Preparing file on-device...",
                statedIncomeTotal = null,
                statedExpenseTotal = null,
                sourceAppHint = null,
                showPasswordPrompt = false,
                pdfPasswordError = null,
                isLoading = true,
                statusMessage = null,
                errorMessage = null
            )
        }

        viewModelScope.launch(Dispatchers.IO) {
            try {
                // One snapshot of all stored transactions is read before parsing and passed to
                // whichever parser runs.
                val existingTxns = transactionRepo.getAllTransactionsSnapshot()

                when (kind) {
                    ImportSourceKind.PDF -> {
                        // The page callback runs on the IO coroutine and writes the page count and
                        // a progress message straight into the state.
                        val result = PdfStatementParser.parseBankPdf(
                            context = context,
                            uri = uri,
                            password = pdfPassword,
                            existingTransactions = existingTxns,
                            onPageProgress = { current, total ->
                                _uiState.update { it.copy(totalPages = total, progressMessage = "Scanning page $current of $total...") }
                            }
                        )
                        // Both password results stop the loading state and open the prompt. Only
                        // `WrongPassword` adds an error line, so a first-time prompt starts clean.
                        when (result) {
                            is PdfParseResult.PasswordRequired -> {
                                _uiState.update { it.copy(progressMessage = null, isLoading = false, showPasswordPrompt = true, pdfPasswordError = null) }
                            }
                            is PdfParseResult.WrongPassword -> {
                                _uiState.update { it.copy(progressMessage = null, isLoading = false, showPasswordPrompt = true, pdfPasswordError = "Incorrect password. Please try again.") }
                            }
                            is PdfParseResult.Failure -> {
                                _uiState.update { it.copy(progressMessage = null, isLoading = false, errorMessage = result.message) }
                            }
                            is PdfParseResult.Success -> {
                                val (catSums, monthSums) = computeSummaries(result.rows)
                                // A hint of "Foo" gives "Foo Wallet", and a null or blank hint
                                // gives "Imported PDF Wallet".
                                val defaultWalletName = result.sourceAppHint
                                    ?.takeIf { it.isNotBlank() }
                                    ?.let { "$it Wallet" }
                                    ?: "Imported PDF Wallet"
                                // New categories are judged only on the selected rows, against
                                // whatever known categories the state holds at the moment of this
                                // update.
                                _uiState.update { currentState ->
                                    currentState.copy(
                                        isLoading = false,
                                        progressMessage = null,
                                        createDedicatedWallet = true,
                                        newWalletName = defaultWalletName,
                                        adjustAccountBalance = shouldDefaultAdjustBalance(result.rows),
                                        parsedRows = result.rows,
                                        categorySummaries = catSums,
                                        monthSummaries = monthSums,
                                        newCategoriesDetected = categoryRegistry.detectNewCategories(
                                            result.rows.filter { it.isSelected },
                                            currentState.knownExpenseCategories,
                                            currentState.knownIncomeCategories
                                        ),
                                        totalPages = result.totalPages,
                                        statedIncomeTotal = result.statedIncomeTotal,
                                        statedExpenseTotal = result.statedExpenseTotal,
                                        sourceAppHint = result.sourceAppHint,
                                        usedOcrFallback = result.usedOcrFallback,
                                        errorMessage = if (result.rows.isEmpty()) "No transactions recognized in this PDF. Export as CSV/Excel or verify password/format." else null
                                    )
                                }
                            }
                        }
                    }

                    ImportSourceKind.XLSX, ImportSourceKind.CSV -> {
                        _uiState.update { it.copy(progressMessage = "Reading spreadsheet rows...") }
                        // If the resolver returns no stream, the result becomes an empty list and
                        // ends at the empty-sheet error below.
                        val tableRows = context.contentResolver.openInputStream(uri)?.use { stream ->
                            if (kind == ImportSourceKind.XLSX) {
                                TransactionImportParser.parseXlsxTable(stream)
                            } else {
                                TransactionImportParser.parseCsvTable(stream)
                            }
                        } ?: emptyList()

                        if (tableRows.isEmpty()) {
                            _uiState.update { it.copy(progressMessage = null, isLoading = false, errorMessage = "Sheet appears empty or unreadable. Save Excel files as .xlsx or .csv.") }
                            // This leaves the whole coroutine, so no mapping or rows are stored
                            // for an empty sheet.
                            return@launch
                        }

                        // Both the raw table and the detected mapping are stored in the state, so
                        // `updateColumnMapping` can re-extract rows without reopening the file.
                        val suggestedMapping = TransactionImportParser.autoDetectMapping(tableRows)
                        val parsedRowsList = TransactionImportParser.extractRowsFromTable(tableRows, suggestedMapping, existingTxns)
                        val (catSums, monthSums) = computeSummaries(parsedRowsList)

                        _uiState.update { currentState ->
                            currentState.copy(
                                isLoading = false,
                                progressMessage = null,
                                createDedicatedWallet = true,
                                newWalletName = "Imported Sheet Wallet",
                                adjustAccountBalance = shouldDefaultAdjustBalance(parsedRowsList),
                                rawTableRows = tableRows,
                                columnMapping = suggestedMapping,
                                parsedRows = parsedRowsList,
                                categorySummaries = catSums,
                                monthSummaries = monthSums,
                                newCategoriesDetected = categoryRegistry.detectNewCategories(
                                    parsedRowsList.filter { it.isSelected },
                                    currentState.knownExpenseCategories,
                                    currentState.knownIncomeCategories
                                ),
                                errorMessage = if (parsedRowsList.isEmpty()) "Could not auto-detect amount/date rows. Try adjusting column mapping below." else null
                            )
                        }
                    }

                    ImportSourceKind.NONE -> {
                        _uiState.update { it.copy(progressMessage = null, isLoading = false, errorMessage = "Unsupported file type.") }
                    }
                }
            } catch (e: Exception) {
                // Any exception from reading or parsing ends here. It clears loading and shows the
                // exception's localized message, or "Unknown error" when there is none.
                _uiState.update { it.copy(progressMessage = null, isLoading = false, errorMessage = "Import failed: ${e.localizedMessage ?: "Unknown error"}") }
            }
        }
    }

    fun submitPdfPassword(password: String) {
        // Reloading runs the whole pipeline again, including the state reset, with the password
        // passed to the PDF parser.
        val uri = currentUri ?: return
        // Reload with the password
        loadFileUri(uri, pdfPassword = password)
    }

    fun dismissPdfPassword() {
        _uiState.update { it.copy(showPasswordPrompt = false, pdfPasswordError = null) }
    }

    /**
     * Rows are rebuilt from the stored raw table with a fresh snapshot of existing transactions.
     * Earlier selection toggles and category edits are replaced by the new extraction.
     */
    fun updateColumnMapping(newMapping: SheetColumnMapping) {
        viewModelScope.launch(Dispatchers.IO) {
            val existingTxns = transactionRepo.getAllTransactionsSnapshot()
            val tableRows = _uiState.value.rawTableRows
            val parsedRowsList = TransactionImportParser.extractRowsFromTable(tableRows, newMapping, existingTxns)
            _uiState.update {
                val withRows = withRecomputedRows(it, parsedRowsList)
                withRows.copy(
                    columnMapping = newMapping,
                    errorMessage = if (parsedRowsList.isEmpty()) "No valid rows found with selected columns." else null
                )
            }
        }
    }

    /**
     * Only the row whose `tempId` matches is flipped. An unknown id leaves the rows unchanged, but
     * the summaries are still recomputed.
     */
    fun toggleRowSelected(tempId: Int) {
        _uiState.update { state ->
            val updatedRows = state.parsedRows.map { draft ->
                if (draft.tempId == tempId) draft.copy(isSelected = !draft.isSelected) else draft
            }
            withRecomputedRows(state, updatedRows)
        }
    }

    fun updateRowCategory(tempId: Int, rawCategory: String) {
        // The name is normalized before it is stored, so summaries and new-category detection
        // group on the normalized form.
        val normalized = CategoryRegistry.normalizeCategoryName(rawCategory)
        _uiState.update { state ->
            val updatedRows = state.parsedRows.map { draft ->
                if (draft.tempId == tempId) draft.copy(category = normalized) else draft
            }
            withRecomputedRows(state, updatedRows)
        }
    }

    fun selectAllNonDuplicates() {
        _uiState.update { state ->
            val updated = state.parsedRows.map { it.copy(isSelected = !it.isDuplicate) }
            withRecomputedRows(state, updated)
        }
    }

    fun selectAllRows() {
        _uiState.update { state ->
            val updated = state.parsedRows.map { it.copy(isSelected = true) }
            withRecomputedRows(state, updated)
        }
    }

    /**
     * This is the one place that keeps `parsedRows`, both summaries and `newCategoriesDetected`
     * consistent with each other. Callers run it inside `update`, so everything is derived from
     * the same state snapshot.
     */
    private fun withRecomputedRows(
        state: ImportWizardUiState,
        rows: List<ImportedRowDraft>
    ): ImportWizardUiState {
        val (catSums, monthSums) = computeSummaries(rows)
        return state.copy(
            parsedRows = rows,
            categorySummaries = catSums,
            monthSummaries = monthSums,
            newCategoriesDetected = categoryRegistry.detectNewCategories(
                rows.filter { it.isSelected },
                state.knownExpenseCategories,
                state.knownIncomeCategories
            )
        )
    }

    /**
     * The state is read once and that same snapshot is handed to `commitSelectedRows`. The method
     * does nothing when there is no target (no dedicated wallet and no account) or when no row is
     * selected.
     */
    fun commitImport() {
        val state = _uiState.value
        if (!state.createDedicatedWallet && state.selectedAccountId == null) {
            return
        }

        val targetRows = state.parsedRows.filter { it.isSelected }
        if (targetRows.isEmpty()) return

        // `isImporting` is set on the calling thread before the IO work is launched.
        _uiState.update { it.copy(isImporting = true, errorMessage = null) }
        viewModelScope.launch(Dispatchers.IO) {
            commitSelectedRows(state, this@ImportViewModel, targetRows)
        }
    }

    /**
     * Only selected rows count. For example, credits 500 and debits 200 from an opening balance of
     * 0 give 300, so the result is true. With debits of 600 the balance is -100, so the result is
     * false, and with no credits it is always false. The parse paths call this with an opening
     * balance of 0.
     */
    private fun shouldDefaultAdjustBalance(rows: List<ImportedRowDraft>, openingBalance: Double = 0.0): Boolean {
        val selected = rows.filter { it.isSelected }
        val credits = selected.filter { it.type == TransactionType.CREDIT }.sumOf { it.amount }
        val debits = selected.filter { it.type == TransactionType.DEBIT }.sumOf { it.amount }
        val projectedBalance = openingBalance + credits - debits
        return credits > 0.0 && projectedBalance >= 0.0
    }

    /**
     * Unselected rows are left out entirely. If nothing is selected, both summary lists are empty.
     */
    private fun computeSummaries(rows: List<ImportedRowDraft>): Pair<List<CategoryImportSummary>, List<MonthImportSummary>> {
        val selectedRows = rows.filter { it.isSelected }
        if (selectedRows.isEmpty()) {
            return emptyList<CategoryImportSummary>() to emptyList<MonthImportSummary>()
        }

        // Category summaries
        val grouped = mutableMapOf<String, MutableList<ImportedRowDraft>>()
        selectedRows.forEach { row ->
            grouped.getOrPut(row.category) { mutableListOf() }.add(row)
        }

        // Categories are sorted by expense plus income. For example, Salary with 1000 income comes
        // before Food with 300 expense.
        val catSums = grouped.map { (cat, groupRows) ->
            val dTotal = groupRows.filter { it.type == TransactionType.DEBIT }.sumOf { it.amount }
            val cTotal = groupRows.filter { it.type == TransactionType.CREDIT }.sumOf { it.amount }
            CategoryImportSummary(
                category = cat,
                count = groupRows.size,
                expense = dTotal,
                income = cTotal
            )
        }.sortedByDescending { it.expense + it.income }

        // Month summaries
        val monthLabelFormat = SimpleDateFormat("MMM yyyy", Locale.ENGLISH)
        // Formatters are created on each call, so no `SimpleDateFormat` instance is shared between
        // threads. Months are bucketed in the device's default time zone. March 2024 gives the
        // sort key 202403 and the label "Mar 2024".
        val yyyyMMFmt = SimpleDateFormat("yyyyMM", Locale.ENGLISH)

        // The key pairs the numeric month with its label, so each calendar month forms one group.
        val monthGrouped = mutableMapOf<Pair<Long, String>, MutableList<ImportedRowDraft>>()
        selectedRows.forEach { row ->
            val date = Date(row.dateMillis)
            val sortKeyStr = yyyyMMFmt.format(date)
            val sortKey = sortKeyStr.toLongOrNull() ?: 0L
            val label = monthLabelFormat.format(date)
            monthGrouped.getOrPut(sortKey to label) { mutableListOf() }.add(row)
        }

        val monthSums = monthGrouped.map { (pair, groupRows) ->
            val monthLabel = pair.second
            val monthKey = pair.first
            val dTotal = groupRows.filter { it.type == TransactionType.DEBIT }.sumOf { it.amount }
            val cTotal = groupRows.filter { it.type == TransactionType.CREDIT }.sumOf { it.amount }
            MonthImportSummary(
                monthLabel = monthLabel,
                sortKey = monthKey,
                count = groupRows.size,
                expense = dTotal,
                income = cTotal
            )
        }.sortedByDescending { it.sortKey }

        return catSums to monthSums
    }

    fun undoLastImport() {
        // The method returns when no batch is recorded. The stored adjusted-balance flag is passed
        // with the batch id to the repository.
        val batchId = _uiState.value.lastImportedBatchId ?: return
        val adjustedBalance = _uiState.value.lastImportedAdjustedBalance
        _uiState.update { it.copy(isImporting = true) }
        viewModelScope.launch(Dispatchers.IO) {
            val deleted = transactionRepo.undoImportBatch(batchId, adjustedBalance)
            // Clearing the keys means the DataStore collector in init resets lastImportedBatchId,
            // so the same batch cannot be undone twice.
            context.dataStore.edit { prefs ->
                prefs.applyUndoLastImport()
            }

            // The message reports the count returned by the repository.
            _uiState.update { 
                it.copy(
                    isImporting = false,
                    statusMessage = "Rolled back $deleted imported transaction(s) cleanly."
                )
            }
        }
    }

    fun clearMessages() {
        _uiState.update { it.copy(statusMessage = null, errorMessage = null) }
    }

    /**
     * A null cursor, an empty cursor or a missing display-name column all give "Selected File". If
     * the query throws, the URI's last path segment is used instead, or "Selected File" when there
     * is none.
     */
    private fun resolveFileName(uri: Uri): String {
        return try {
            val cursor = context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null) ?: return "Selected File"
            cursor.use {
                if (it.moveToFirst()) {
                    val idx = it.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                    if (idx >= 0) it.getString(idx) else "Selected File"
                } else "Selected File"
            } ?: "Selected File"
        } catch (e: Exception) {
            uri.lastPathSegment ?: "Selected File"
        }
    }
}
