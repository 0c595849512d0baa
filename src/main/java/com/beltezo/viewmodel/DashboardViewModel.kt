package com.beltezo.viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.beltezo.ai.LocalFinanceCopilot
import com.beltezo.data.category.CategoryRegistry
import com.beltezo.data.db.dao.AccountDao
import com.beltezo.data.db.dao.BudgetDao
import com.beltezo.data.db.entities.Transaction
import com.beltezo.data.db.entities.TransactionSource
import com.beltezo.data.db.entities.TransactionType
import com.beltezo.data.repository.TransactionRepository
import com.beltezo.pro.ProLicenseManager
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

@HiltViewModel
class DashboardViewModel @Inject constructor(
    @ApplicationContext private val context: Context,
    private val transactionRepo: TransactionRepository,
    private val accountDao: AccountDao,
    private val budgetDao: BudgetDao,
    private val categoryRegistry: CategoryRegistry
) : ViewModel() {
    val isProActive: StateFlow<Boolean> = ProLicenseManager.observeProStatus(context)
        .map { status -> status.isProActive }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), false)
    val receiptCount: StateFlow<Int> = transactionRepo.getReceiptCount()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), 0)
    val expenseCategories: StateFlow<List<String>> = categoryRegistry.observeExpenseCategories()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), CategoryRegistry.DEFAULT_EXPENSE_CATEGORIES)
    val incomeCategories: StateFlow<List<String>> = categoryRegistry.observeIncomeCategories()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), CategoryRegistry.DEFAULT_INCOME_CATEGORIES)

    private val _uiState = MutableStateFlow(DashboardUiState(isLoading = true))
    val uiState: StateFlow<DashboardUiState> = _uiState.asStateFlow()

    init { observeData() }

    fun addCustomCategory(name: String, isIncome: Boolean) {
        viewModelScope.launch {
            categoryRegistry.addCustomCategory(name, isIncome)
        }
    }

    private fun observeData() {
        val accountsFlow = accountDao.getAllAccounts()
        val balanceFlow = accountDao.getTotalBalance()
        val incomeFlow = transactionRepo.getMonthlyIncome()
        val expenseFlow = transactionRepo.getMonthlyExpense()
        // Missing totals are treated as zero
        val summaryFlow = combine(accountsFlow, balanceFlow, incomeFlow, expenseFlow) { accounts, balance, inc, exp ->
            AccountSummary(accounts, balance ?: 0.0, inc ?: 0.0, exp ?: 0.0)
        }

        viewModelScope.launch {
            combine(
                summaryFlow,
                transactionRepo.getThisMonthTransactions(),
                transactionRepo.getCategoryWiseSpending(),
                transactionRepo.getAllTransactions(),
                budgetDao.getAllBudgets()
            ) { summary, monthlyTxns, catSpending, allTxns, budgets ->
                val safeToSpend = LocalFinanceCopilot.calculateSafeToSpendToday(
                    accounts = summary.accounts,
                    transactions = allTxns,
                    budgets = budgets
                )
                val recurringCount = LocalFinanceCopilot.detectRecurringBills(allTxns).size

                DashboardUiState(
                    totalBalance = summary.totalBalance,
                    monthlyIncome = summary.monthlyIncome,
                    monthlyExpense = summary.monthlyExpense,
                    safeToSpendToday = safeToSpend,
                    recurringCount = recurringCount,
                    recentTransactions = monthlyTxns.take(10),
                    accounts = summary.accounts,
                    categorySpending = catSpending,
                    isLoading = false
                )
            }.collect { _uiState.value = it }
        }
    }

    fun addTransaction(
        type: TransactionType, amount: Double, accountId: Int,
        category: String, description: String, date: Long = System.currentTimeMillis(),
        toAccountId: Int? = null, merchant: String? = null,
        receiptPath: String? = null
    ) {
        viewModelScope.launch {
            val txn = Transaction(
                type = type, amount = amount, accountId = accountId,
                toAccountId = toAccountId, category = category,
                description = description, merchant = merchant,
                date = date, source = TransactionSource.MANUAL,
                receiptPath = receiptPath
            )
            transactionRepo.addTransaction(txn)
        }
    }

    fun updateTransaction(old: Transaction, new: Transaction) {
        viewModelScope.launch { transactionRepo.updateTransaction(old, new) }
    }

    fun deleteTransaction(transaction: Transaction) {
        viewModelScope.launch { transactionRepo.deleteTransaction(transaction) }
    }
}
