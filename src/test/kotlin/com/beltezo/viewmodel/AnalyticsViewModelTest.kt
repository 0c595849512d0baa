/*
 * Checks that AnalyticsViewModel's income, expense, category totals and transaction list follow
 * the selected period. It fills an in-memory database through TransactionRepository with one
 * account and five transactions: two dated now, one on January 1, one on December 31 and one on
 * the day before January 1. It then reads the current-month state, switches to the full year and
 * reads again. Main is set to an unconfined dispatcher first, and is restored and the database
 * closed at the end.
 */
package com.beltezo.viewmodel

import com.beltezo.data.db.entities.Account
import com.beltezo.data.db.entities.Transaction
import com.beltezo.data.db.entities.TransactionType
import com.beltezo.data.inMemoryDatabase
import com.beltezo.data.repository.TransactionRepository
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.setMain
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@OptIn(ExperimentalCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
class AnalyticsViewModelTest {

    @Test
    fun totalsFollowTheSelectedPeriod() = runBlocking {
        Dispatchers.setMain(Dispatchers.Unconfined)
        val db = inMemoryDatabase()
        val repo = TransactionRepository(db.transactionDao(), db.accountDao())
        val bank = db.accountDao().insertAccount(Account(name = "Bank")).toInt()
        // This is 00:30 on January 1 of the current year, so subtracting one day for the 7.0 Food
        // entry lands it in last December.
        val newYearsDay = Calendar.getInstance().apply {
            set(Calendar.MONTH, Calendar.JANUARY)
            set(Calendar.DAY_OF_MONTH, 1)
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 30)
        }.timeInMillis
        val newYearsEve = Calendar.getInstance().apply {
            set(Calendar.MONTH, Calendar.DECEMBER)
            set(Calendar.DAY_OF_MONTH, 31)
            set(Calendar.HOUR_OF_DAY, 23)
        }.timeInMillis
        suspend fun add(type: TransactionType, amount: Double, category: String, date: Long = System.currentTimeMillis()) =
            repo.addTransaction(Transaction(type = type, amount = amount, accountId = bank, category = category, date = date))
        add(TransactionType.CREDIT, 1000.0, "Salary")
        add(TransactionType.DEBIT, 100.0, "Food")
        add(TransactionType.DEBIT, 40.0, "Fuel", newYearsDay)
        add(TransactionType.DEBIT, 20.0, "Fuel", newYearsEve)
        add(TransactionType.DEBIT, 7.0, "Food", newYearsDay - 86_400_000L) // last year: in neither period
        val month = Calendar.getInstance().get(Calendar.MONTH)
        // In March this is 100. In January the January 1 Fuel adds 40, giving 140, and in December
        // the December 31 Fuel adds 20, giving 120.
        val monthExpense = 100.0 + (if (month == Calendar.JANUARY) 40.0 else 0.0) + (if (month == Calendar.DECEMBER) 20.0 else 0.0)

        val vm = AnalyticsViewModel(repo)
        // Waiting for a non-empty list skips any state emitted before the repository's rows
        // arrive. The timeout turns a hang into a failure.
        val thisMonth = withTimeout(5_000) { vm.uiState.first { it.transactions.isNotEmpty() } }
        assertEquals(1000.0, thisMonth.income, 0.0)
        assertEquals(monthExpense, thisMonth.expense, 0.0)

        vm.selectPeriod(AnalyticsPeriod.FULL_YEAR)
        val year = withTimeout(5_000) { vm.uiState.first { it.period == AnalyticsPeriod.FULL_YEAR } }
        assertEquals(1000.0, year.income, 0.0)
        // 160 is 100 Food plus 40 and 20 Fuel. The 7.0 dated last year is left out, and the 1000
        // credit counts only as income.
        assertEquals(160.0, year.expense, 0.0)
        // Food totals 100 and Fuel totals 40 + 20 = 60, expected in this order.
        assertEquals(listOf("Food" to 100.0, "Fuel" to 60.0), year.categorySpending.map { it.category to it.total })
        assertEquals(4, year.transactions.size)

        Dispatchers.resetMain()
        db.close()
    }
}
