package com.beltezo.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.beltezo.data.repository.TransactionRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import java.util.Calendar
import javax.inject.Inject
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.stateIn

/**
 * Analytics screen: income, expense and spending by category for the selected period.
 */
@HiltViewModel
class AnalyticsViewModel @Inject constructor(
    private val transactionRepo: TransactionRepository
) : ViewModel() {

    private val selectedPeriod = MutableStateFlow(AnalyticsPeriod.THIS_MONTH)

    /** Missing totals are treated as zero. */
    @OptIn(ExperimentalCoroutinesApi::class)
    val uiState: StateFlow<AnalyticsUiState> = selectedPeriod.flatMapLatest { period ->
        val (start, end) = periodRange(period)
        combine(
            transactionRepo.getIncomeInPeriod(start, end),
            transactionRepo.getExpenseInPeriod(start, end),
            transactionRepo.getCategoryWiseSpendingInPeriod(start, end),
            transactionRepo.getTransactionsInPeriod(start, end)
        ) { income, expense, categories, transactions ->
            AnalyticsUiState(period, income ?: 0.0, expense ?: 0.0, categories, transactions)
        }
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), AnalyticsUiState())

    fun selectPeriod(period: AnalyticsPeriod) {
        selectedPeriod.value = period
    }

    /**
     * Local midnight on the first day of the current month (or year) and the same instant one
     * month (or year) later; the end is exclusive, as in the repository's month range.
     */
    private fun periodRange(period: AnalyticsPeriod): Pair<Long, Long> {
        val cal = Calendar.getInstance()
        if (period == AnalyticsPeriod.FULL_YEAR) cal.set(Calendar.MONTH, Calendar.JANUARY)
        cal.set(Calendar.DAY_OF_MONTH, 1)
        cal.set(Calendar.HOUR_OF_DAY, 0)
        cal.set(Calendar.MINUTE, 0)
        cal.set(Calendar.SECOND, 0)
        cal.set(Calendar.MILLISECOND, 0)
        val start = cal.timeInMillis
        cal.add(if (period == AnalyticsPeriod.FULL_YEAR) Calendar.YEAR else Calendar.MONTH, 1)
        return start to cal.timeInMillis
    }
}
