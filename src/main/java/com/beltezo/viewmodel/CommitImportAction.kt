/*
 * Saves the import wizard's selected draft rows as one tagged batch of transactions and reports
 * the result in the view model's ui state. Rows go to the chosen account or to a newly inserted
 * cash wallet. Category names are normalized first, so new-category detection, the saved rows and
 * registration all use the same names. After the write, the batch details go to DataStore and the
 * wizard data is cleared.
 */
package com.beltezo.viewmodel

import androidx.datastore.preferences.core.edit
import com.beltezo.data.category.CategoryRegistry
import com.beltezo.data.db.entities.Account
import com.beltezo.data.db.entities.Transaction
import com.beltezo.data.db.entities.TransactionSource
import com.beltezo.migration.ImportedRowDraft
import java.util.UUID
import kotlinx.coroutines.flow.update

/** ImportViewModel.commitImport's commit step: saves [selected] as one import batch. */
suspend fun commitSelectedRows(state: ImportWizardUiState, model: ImportViewModel, selected: List<ImportedRowDraft>) =
    CommitImportAction(state, model, selected).run()

private class CommitImportAction(
    private val state: ImportWizardUiState,
    private val model: ImportViewModel,
    private val selected: List<ImportedRowDraft>
) {
    /**
     * Any exception here, including the null check on the account id below, leaves the wizard data
     * in place and only clears isImporting and sets errorMessage.
     */
    suspend fun run() {
        try {
            // Resolve target account
            val existingAccount = state.accounts.firstOrNull { it.id == state.selectedAccountId }
            // Starts as the wizard's chosen account and is replaced below when a dedicated wallet
            // is created; the name falls back to "Account" when the id matches no loaded account.
            var targetAccountId = state.selectedAccountId
            var targetAccountName = existingAccount?.name ?: "Account"
            if (state.createDedicatedWallet) {
                // A blank wallet name becomes the source app hint plus " Wallet", so a hint of
                // "Bank" gives "Bank Wallet", or "Imported Wallet" when there is no hint.
                val newName = state.newWalletName.trim().ifBlank {
                    state.sourceAppHint?.let { "$it Wallet" } ?: "Imported Wallet"
                }
                // Text that does not parse as a number, including an empty field, opens the wallet
                // at 0.0.
                val openingBal = state.newWalletOpeningBalance.toDoubleOrNull() ?: 0.0
                // The id returned by the insert is narrowed to Int and becomes the account id of
                // every imported row.
                val newId = model.accountDao.insertAccount(
                    Account(
                        name = newName,
                        type = "CASH",
                        balance = openingBal,
                        colorHex = "#E53935",
                        iconName = "account_balance_wallet"
                    )
                ).toInt()
                targetAccountId = newId
                targetAccountName = newName
            }
            val targetId = targetAccountId!!
            val adjustBal = state.adjustAccountBalance
            // The batch id is "IMP-" followed by the first eight characters of a random UUID,
            // shared by every row of this commit.
            val batchId = "IMP-" + UUID.randomUUID().toString().take(8)

            // Normalize category names
            val normalizedDrafts = selected.map { draft ->
                draft.copy(
                    category = CategoryRegistry.normalizeCategoryName(draft.category)
                )
            }

            // Compute which categories are new
            val newCategories = model.categoryRegistry.detectNewCategories(
                normalizedDrafts, state.knownExpenseCategories, state.knownIncomeCategories
            )

            val entities = normalizedDrafts.map { draft ->
                Transaction(
                    amount = draft.amount,
                    type = draft.type,
                    category = draft.category,
                    description = draft.description,
                    merchant = draft.merchant,
                    date = draft.dateMillis,
                    accountId = targetId,
                    source = TransactionSource.MANUAL,
                    importBatchId = batchId
                )
            }
            model.transactionRepo.importBatch(entities, adjustBal)

            // Register imported categories
            model.categoryRegistry.registerImportedCategories(normalizedDrafts)

            // This runs only after importBatch returns, so the stored last-batch details describe
            // a batch that was written.
            model.context.dataStore.edit (
                CommitPreferencesEditor(batchId, adjustBal, entities)
            )
            val walletMsg = if (state.createDedicatedWallet) {
                " into '$targetAccountName' (rename to your bank anytime in Accounts)"
            } else {
                " into '$targetAccountName'"
            }
            // For example, one new category reads "Auto-added 1 new category (…)", while five read
            // "categories" and list only the first three names.
            val categoryNote = if (newCategories.isNotEmpty()) {
                " • Auto-added ${newCategories.size} new categor${if (newCategories.size == 1) "y" else "ies"} " +
                        "(${newCategories.take(3).joinToString()})"
            } else ""
            // Clears the parsed data and source details so the wizard starts empty, and selects
            // the account the rows went to, including a freshly created wallet.
            model._uiState.update { current ->
                current.copy(
                    selectedAccountId = targetId,
                    isLoading = false,
                    newWalletName = "",
                    parsedRows = emptyList(),
                    rawTableRows = emptyList(),
                    categorySummaries = emptyList(),
                    newCategoriesDetected = emptyList(),
                    sourceFileName = "",
                    sourceAppHint = null,
                    isImporting = false,
                    statusMessage = "Imported ${entities.size} transactions$walletMsg$categoryNote!"
                )
            }
        } catch (e: Exception) {
            model._uiState.update {
                it.copy(isImporting = false, errorMessage = "Failed to save import: ${e.localizedMessage}")
            }
        }
    }
}
