/*
 * Checks how CategoryRegistry orders expense and income categories against a real in-memory
 * database. Defaults come first, then custom names, then names found only on stored transactions,
 * with "Other" at the end. addCustomCategory also returns the normalised name it ends up with.
 */
package com.beltezo.data

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.beltezo.data.category.CategoryRegistry
import com.beltezo.data.db.AppDatabase
import com.beltezo.data.db.entities.Transaction
import com.beltezo.data.db.entities.TransactionType
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CategoryRegistryTest {
    private lateinit var db: AppDatabase

    @Before
    fun setUp() {
        db = inMemoryDatabase()
    }

    @After
    fun tearDown() = db.close()

    @Test
    fun listsDefaultThenCustomThenUsedCategories() = runBlocking {
        // The registry finds categories in use through the transaction DAO of the same database
        // the test writes to.
        val registry = CategoryRegistry(ApplicationProvider.getApplicationContext<Context>(), db.transactionDao())
        // Runs of spaces collapse to one and each word is capitalised, so "pet   food" becomes
        // "Pet Food".
        assertEquals("Pet Food", registry.addCustomCategory("pet   food", isIncome = false))
        // A name that matches a default apart from case returns that default and adds no second
        // entry.
        assertEquals("Food", registry.addCustomCategory("FOOD", isIncome = false))
        registry.addCustomCategory("Royalties", isIncome = true)
        val dao = db.transactionDao()
        // Among these rows, "pet food" differs from the custom name only in case and is not listed
        // twice. The transfer's category appears in neither list, and the credit's "Lottery"
        // appears only among income.
        dao.insertTransaction(Transaction(type = TransactionType.DEBIT, amount = 5.0, accountId = 1, category = "Bar"))
        dao.insertTransaction(Transaction(type = TransactionType.DEBIT, amount = 5.0, accountId = 1, category = "pet food"))
        dao.insertTransaction(Transaction(type = TransactionType.TRANSFER, amount = 5.0, accountId = 1, category = "Transfer"))
        dao.insertTransaction(Transaction(type = TransactionType.CREDIT, amount = 5.0, accountId = 1, category = "Lottery"))

        // The expected order moves "Other" from its place among the defaults to the very end,
        // after the custom and used names.
        val defaultExpense = CategoryRegistry.DEFAULT_EXPENSE_CATEGORIES - "Other"
        assertEquals(defaultExpense + listOf("Pet Food", "Bar", "Other"), registry.observeExpenseCategories().first())
        val defaultIncome = CategoryRegistry.DEFAULT_INCOME_CATEGORIES - "Other"
        assertEquals(defaultIncome + listOf("Royalties", "Lottery", "Other"), registry.observeIncomeCategories().first())
    }
}
