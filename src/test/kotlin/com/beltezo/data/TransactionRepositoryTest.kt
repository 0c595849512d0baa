/*
 * Checks that TransactionRepository keeps account balances in step with the transactions it adds,
 * edits, deletes, imports and undoes. Each test starts from a fresh in-memory database holding
 * Bank at 1000 and Wallet at 100. balances() lists them in the order the DAO returns them, and the
 * assertions expect that order to be Bank then Wallet.
 */
package com.beltezo.data

import com.beltezo.data.db.AppDatabase
import com.beltezo.data.db.entities.Account
import com.beltezo.data.db.entities.Transaction
import com.beltezo.data.db.entities.TransactionType
import com.beltezo.data.repository.TransactionRepository
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TransactionRepositoryTest {
    private lateinit var db: AppDatabase
    private lateinit var repo: TransactionRepository
    /**
     * Set to the generated ids in setUp; the zero here only lasts until then.
     */
    private var bank = 0
    private var wallet = 0

    @Before
    fun setUp() = runBlocking {
        db = inMemoryDatabase()
        repo = TransactionRepository(db.transactionDao(), db.accountDao())
        // insertAccount returns the new row id as a Long, so it is narrowed to match accountId.
        bank = db.accountDao().insertAccount(Account(name = "Bank", balance = 1000.0)).toInt()
        wallet = db.accountDao().insertAccount(Account(name = "Wallet", balance = 100.0)).toInt()
    }

    @After
    fun tearDown() = db.close()

    private suspend fun balances(): List<Double> =
        db.accountDao().getAllAccounts().first().map { it.balance }

    /**
     * single() fails the test unless exactly one transaction is stored.
     */
    private suspend fun onlyRow(): Transaction = repo.getAllTransactions().first().single()

    @Test
    fun addEditDeleteMoveBalances() = runBlocking {
        repo.addTransaction(Transaction(type = TransactionType.DEBIT, amount = 200.0, accountId = bank))
        assertEquals(listOf(800.0, 100.0), balances())

        val spent = onlyRow()
        // The edit undoes the old effect and applies the new one: 800 becomes 1000 once the 200
        // debit is undone, then the 50 credit gives 1050.
        repo.updateTransaction(spent, spent.copy(type = TransactionType.CREDIT, amount = 50.0))
        assertEquals(listOf(1050.0, 100.0), balances())

        // Deleting the credit reverses it, taking Bank from 1050 back to 1000.
        repo.deleteTransaction(onlyRow())
        assertEquals(listOf(1000.0, 100.0), balances())
        assertEquals(0, repo.getAllTransactions().first().size)
    }

    @Test
    fun transferMovesBothAccounts() = runBlocking {
        // A transfer takes from accountId and gives to toAccountId: Bank goes to 1000 - 300 = 700
        // and Wallet to 100 + 300 = 400.
        repo.addTransaction(
            Transaction(type = TransactionType.TRANSFER, amount = 300.0, accountId = bank, toAccountId = wallet)
        )
        assertEquals(listOf(700.0, 400.0), balances())

        val transfer = onlyRow()
        // Cutting the amount to 100 undoes the 300 on both sides and applies 100, leaving 900 and
        // 200.
        repo.updateTransaction(transfer, transfer.copy(amount = 100.0))
        assertEquals(listOf(900.0, 200.0), balances())

        repo.deleteTransaction(onlyRow())
        assertEquals(listOf(1000.0, 100.0), balances())
    }

    @Test
    fun importBatchIsUndoneById() = runBlocking {
        repo.addTransaction(Transaction(type = TransactionType.DEBIT, amount = 10.0, accountId = bank))
        val batch = listOf(
            Transaction(type = TransactionType.CREDIT, amount = 100.0, accountId = bank, importBatchId = "IMP-1"),
            Transaction(type = TransactionType.DEBIT, amount = 30.0, accountId = bank, importBatchId = "IMP-1"),
            Transaction(
                type = TransactionType.TRANSFER, amount = 20.0, accountId = bank, toAccountId = wallet,
                importBatchId = "IMP-1"
            )
        )
        // With adjustBalances, Bank moves 1000 - 10 + 100 - 30 - 20 = 1040, and Wallet receives
        // the transfer: 100 + 20 = 120.
        repo.importBatch(batch, adjustBalances = true)
        assertEquals(listOf(1040.0, 120.0), balances())
        assertEquals(4, repo.getAllTransactionsSnapshot().size)
        // Income counts only the 100 credit. Expense counts the two debits, 10 + 30 = 40. The 20
        // transfer is in neither total.
        assertEquals(100.0, repo.getIncomeInPeriod(0L, Long.MAX_VALUE).first())
        assertEquals(40.0, repo.getExpenseInPeriod(0L, Long.MAX_VALUE).first())

        // An unknown batch id removes nothing and returns 0.
        assertEquals(0, repo.undoImportBatch("IMP-2", reverseBalances = true))
        // Undoing deletes the three rows tagged IMP-1 and reverses their effect, leaving Bank at
        // 1000 - 10 = 990 and Wallet at 100. The untagged 10 debit stays.
        assertEquals(3, repo.undoImportBatch("IMP-1", reverseBalances = true))
        assertEquals(listOf(990.0, 100.0), balances())
        assertEquals(listOf(10.0), repo.getAllTransactionsSnapshot().map { it.amount })
    }
}
