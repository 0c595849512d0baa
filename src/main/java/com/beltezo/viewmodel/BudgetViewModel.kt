/*
 * Exposes the budget screen's state as StateFlows shared in viewModelScope, each kept alive for 5
 * seconds after its last subscriber leaves. Stored budgets from the DAO are joined with
 * per-category spending totals from the repository. A new emission from either source recomputes
 * the whole enriched list. addBudget and deleteBudget launch DAO calls and return before the write
 * finishes.
 */
package com.beltezo.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.beltezo.data.category.CategoryRegistry
import com.beltezo.data.db.dao.BudgetDao
import com.beltezo.data.db.entities.Budget
import com.beltezo.data.repository.TransactionRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * ViewModel for budget management screen.
 *
 * Exposes:
 * - [expenseCategories]: expense categories for the category picker
 * - [allBudgets]: raw stored budgets
 * - [budgetsWithSpending]: budgets enriched with category spending and progress ratio
 */
@HiltViewModel
class BudgetViewModel @Inject constructor(
    private val budgetDao: BudgetDao,
    private val transactionRepo: TransactionRepository,
    categoryRegistry: CategoryRegistry
) : ViewModel() {

    /** Expense categories for the add-budget form. */
    val expenseCategories: StateFlow<List<String>> = categoryRegistry.observeExpenseCategories()
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5_000),
            initialValue = CategoryRegistry.DEFAULT_EXPENSE_CATEGORIES
        )

    /**
     * Starts as an empty list, and subscribers also see it before the DAO's first emission, so an
     * empty value alone does not prove that no budgets are stored.
     */
    val allBudgets: StateFlow<List<Budget>> = budgetDao.getAllBudgets()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())

    /** Budgets enriched with how much has been spent in their category (matched case-insensitively). */
    val budgetsWithSpending: StateFlow<List<BudgetWithSpending>> = combine(
        budgetDao.getAllBudgets(),
        transactionRepo.getCategoryWiseSpending()
    ) { budgets, spending ->
        val spendMap = spending.associate { it.category.lowercase() to it.total }
        // The spending lookup is keyed by lowercase category. If two spending rows differ only by
        // case, associate keeps the last row's total rather than their sum.
        budgets.map { budget ->
            val spent = spendMap[budget.category.lowercase()] ?: 0.0
            // For example, 450 spent against a 500 limit gives 0.9, and 600 spent gives 1.2. A
            // limit of zero or below yields 0f, which avoids dividing by zero.
            val progress = if (budget.limitAmount > 0) (spent / budget.limitAmount).toFloat() else 0f
            // The threshold is a percent, so 80 becomes 0.8, and a progress of 0.9 triggers the
            // alert.
            BudgetWithSpending(
                budget = budget,
                spentAmount = spent,
                progress = progress,
                isAlertTriggered = progress >= budget.alertThresholdPercent / 100f
            )
        }
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())

    /**
     * The threshold defaults to 80 percent, and the inputs are stored as given.
     */
    fun addBudget(category: String, limitAmount: Double, alertThresholdPercent: Int = 80) {
        viewModelScope.launch {
            budgetDao.insertBudget(
                Budget(
                    category = category,
                    limitAmount = limitAmount,
                    alertThresholdPercent = alertThresholdPercent
                )
            )
        }
    }

    fun deleteBudget(budget: Budget) {
        viewModelScope.launch { budgetDao.deleteBudget(budget) }
    }
}
