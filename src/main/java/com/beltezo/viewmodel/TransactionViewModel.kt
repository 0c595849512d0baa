/*
 * Turns repository, DAO, category-registry and Pro-license streams into StateFlows for the UI, and
 * forwards add, update and delete requests to the repository. Every exposed flow uses the same
 * sharing policy and stays alive while collectors are present. The search text drives its own
 * pipeline: updateSearch sets the query, which is debounced and switched into the matching
 * repository stream. Write methods launch a coroutine and return at once, so callers get no result
 * or error back from them.
 */
package com.beltezo.viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.beltezo.data.category.CategoryRegistry
import com.beltezo.data.db.dao.AccountDao
import com.beltezo.data.db.entities.Account
import com.beltezo.data.db.entities.Transaction
import com.beltezo.data.db.entities.TransactionSource
import com.beltezo.data.db.entities.TransactionType
import com.beltezo.data.repository.TransactionRepository
import com.beltezo.pro.ProLicenseManager
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

@HiltViewModel
class TransactionViewModel @Inject constructor(
    @ApplicationContext private val context: Context,
    private val transactionRepo: TransactionRepository,
    private val accountDao: AccountDao,
    private val categoryRegistry: CategoryRegistry
) : ViewModel() {

    /**
     * WhileSubscribed(5_000) keeps the upstream collected for 5 seconds after the last collector
     * leaves, so a quick screen rotation reuses it instead of restarting the query.
     */
    val accounts: StateFlow<List<Account>> = accountDao
        .getAllAccounts()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())

    /** Live Pro status. */
    @OptIn(ExperimentalCoroutinesApi::class)
    val isProActive: StateFlow<Boolean> =
        ProLicenseManager.observeProStatus(context)
            .map { it.isProActive }
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), false)

    /** Count of transactions that have a receipt attached. */
    val receiptCount: StateFlow<Int> =
        transactionRepo.getReceiptCount()
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), 0)

    // ── User-managed categories via CategoryRegistry ──────────────────────────
    @OptIn(ExperimentalCoroutinesApi::class)
    val expenseCategories: StateFlow<List<String>> =
        categoryRegistry.observeExpenseCategories()
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), CategoryRegistry.DEFAULT_EXPENSE_CATEGORIES)

    /**
     * Until the registry emits, collectors see the built-in default income list instead of an
     * empty list.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    val incomeCategories: StateFlow<List<String>> =
        categoryRegistry.observeIncomeCategories()
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), CategoryRegistry.DEFAULT_INCOME_CATEGORIES)

    fun addCustomCategory(name: String, isIncome: Boolean) {
        // The name and flag go to the registry exactly as given; no trimming, blank check or
        // duplicate check happens here.
        viewModelScope.launch { categoryRegistry.addCustomCategory(name, isIncome) }
    }

    /**
     * This calls getAllTransactions separately from filteredTransactions, so the two lists are two
     * independent upstream collections.
     */
    val allTransactions: StateFlow<List<Transaction>> = transactionRepo
        .getAllTransactions()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())

    // ── Search ────────────────────────────────────────────────────────────────
    private val _searchQuery = MutableStateFlow("")
    /**
     * Read-only view; only updateSearch changes the query.
     */
    val searchQuery: StateFlow<String> = _searchQuery.asStateFlow()

    /**
     * Transactions filtered by [searchQuery].
     * Debounced by 300 ms to avoid hammering the DB on every keystroke.
     */
    @OptIn(FlowPreview::class, ExperimentalCoroutinesApi::class)
    val filteredTransactions: StateFlow<List<Transaction>> = searchQuery
        .debounce(300)
        .flatMapLatest { query ->
            if (query.isBlank()) transactionRepo.getAllTransactions()
            else transactionRepo.searchTransactions(query)
        }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())

    /**
     * Each call restarts the 300 ms debounce, and flatMapLatest cancels the previous query's
     * stream. For example, typing "cof" and then "coffee" within 300 ms runs only the search for
     * "coffee". A whitespace-only query counts as blank and shows all transactions.
     */
    fun updateSearch(query: String) { _searchQuery.value = query }

    /**
     * The default date is taken when this method is called, not when the insert runs.
     */
    fun addTransaction(
        type: TransactionType,
        amount: Double,
        accountId: Int,
        category: String,
        description: String,
        date: Long = System.currentTimeMillis(),
        toAccountId: Int? = null,
        merchant: String? = null,
        receiptPath: String? = null
    ) {
        // The insert runs in viewModelScope, so it is cancelled if the ViewModel is cleared before
        // it finishes.
        viewModelScope.launch {
            // Source is always MANUAL here, whatever the caller passes.
            val tx = Transaction(
                type        = type,
                amount      = amount,
                accountId   = accountId,
                toAccountId = toAccountId,
                category    = category,
                description = description,
                merchant    = merchant,
                date        = date,
                source      = TransactionSource.MANUAL,
                receiptPath = receiptPath
            )
            transactionRepo.addTransaction(tx)
        }
    }

    fun updateTransaction(old: Transaction, new: Transaction) {
        // Both the prior and the edited transaction are passed to the repository unchanged.
        viewModelScope.launch { transactionRepo.updateTransaction(old, new) }
    }

    fun deleteTransaction(transaction: Transaction) {
        viewModelScope.launch { transactionRepo.deleteTransaction(transaction) }
    }
}
