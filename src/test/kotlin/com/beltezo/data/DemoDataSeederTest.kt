/*
 * Seeds the in-memory database with DemoDataSeeder, then clears it. After each step it compares
 * the row counts of accounts, transactions, budgets, splits and split members with fixed values.
 */
package com.beltezo.data

import com.beltezo.data.db.AppDatabase
import com.beltezo.data.demo.DemoDataSeeder
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DemoDataSeederTest {
    private lateinit var db: AppDatabase

    @Before
    fun setUp() {
        db = inMemoryDatabase()
    }

    @After
    fun tearDown() = db.close()

    /**
     * Members are counted per split and summed. The order of the returned list matches the
     * expected lists: accounts, transactions, budgets, splits, members.
     */
    private suspend fun tableSizes(): List<Int> {
        val splits = db.splitDao().getAllSplits().first()
        return listOf(
            db.accountDao().getAllAccounts().first().size,
            db.transactionDao().getAllTransactionsSnapshot().size,
            db.budgetDao().getAllBudgets().first().size,
            splits.size,
            splits.sumOf { db.splitDao().getMembersForSplit(it.id).first().size }
        )
    }

    @Test
    fun seedFillsAndClearEmptiesTheTables() = runBlocking {
        val seeder = DemoDataSeeder(db)
        // The seed result holds the number of transactions inserted, which the next line matches
        // against the transaction table.
        assertEquals(168, seeder.seedOneYearRealisticData().getOrThrow())
        assertEquals(listOf(5, 168, 6, 2, 7), tableSizes())

        // Clearing must empty every counted table, including split members.
        assertTrue(seeder.clearAllData().getOrThrow())
        assertEquals(listOf(0, 0, 0, 0, 0), tableSizes())
    }
}
