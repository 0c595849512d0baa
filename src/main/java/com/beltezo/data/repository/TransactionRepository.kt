package com.beltezo.data.repository

import com.beltezo.data.db.dao.AccountDao
import com.beltezo.data.db.dao.CategoryTotal
import com.beltezo.data.db.dao.TransactionDao
import com.beltezo.data.db.entities.Transaction
import com.beltezo.data.db.entities.TransactionType
import com.beltezo.utils.ReceiptStorageManager
import java.util.Calendar
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow

@Singleton
class TransactionRepository @Inject constructor(
    private val transactionDao: TransactionDao,
    private val accountDao: AccountDao
) {
    // The getter gets its own JVM name so that getAllTransactions() below can exist beside it.
    @get:JvmName("allTransactionsFlow")
    val allTransactions: Flow<List<Transaction>>
        get() = transactionDao.getAllTransactions()

    fun getAllTransactions(): Flow<List<Transaction>> = allTransactions

    fun getTransactionsByAccount(accountId: Int): Flow<List<Transaction>> =
        transactionDao.getTransactionsByAccount(accountId)

    fun getThisMonthTransactions(): Flow<List<Transaction>> {
        // The bounds are fixed when this is called, so the returned Flow keeps this month's range
        // even after the month changes.
        val (start, end) = currentMonthRange()
        return transactionDao.getTransactionsByDateRange(start, end)
    }

    fun getMonthlyIncome(): Flow<Double?> {
        val (start, end) = currentMonthRange()
        return transactionDao.getTotalCreditInPeriod(start, end)
    }

    fun getMonthlyExpense(): Flow<Double?> {
        val (start, end) = currentMonthRange()
        return transactionDao.getTotalDebitInPeriod(start, end)
    }

    fun getCategoryWiseSpending(): Flow<List<CategoryTotal>> {
        val (start, end) = currentMonthRange()
        return transactionDao.getCategoryWiseSpending(start, end)
    }

    // ── Explicit-period variants ────────────────────────────────────────────

    fun getIncomeInPeriod(start: Long, end: Long): Flow<Double?> =
        transactionDao.getTotalCreditInPeriod(start, end)

    fun getExpenseInPeriod(start: Long, end: Long): Flow<Double?> =
        transactionDao.getTotalDebitInPeriod(start, end)

    fun getCategoryWiseSpendingInPeriod(start: Long, end: Long): Flow<List<CategoryTotal>> =
        transactionDao.getCategoryWiseSpending(start, end)

    fun getTransactionsInPeriod(start: Long, end: Long): Flow<List<Transaction>> =
        transactionDao.getTransactionsByDateRange(start, end)

    fun searchTransactions(query: String): Flow<List<Transaction>> =
        transactionDao.searchTransactions(query)

    /**
     * Live count of transactions with a saved receipt image.
     */
    fun getReceiptCount(): Flow<Int> = transactionDao.getReceiptCount()

    suspend fun addTransaction(transaction: Transaction) {
        transactionDao.insertTransaction(transaction)
        when (transaction.type) {
            TransactionType.CREDIT -> accountDao.addToBalance(transaction.accountId, transaction.amount)
            TransactionType.DEBIT  -> accountDao.subtractFromBalance(transaction.accountId, transaction.amount)
            // The source account always loses the amount. The destination is credited only when
            // toAccountId is set; otherwise the amount just leaves the source.
            TransactionType.TRANSFER -> {
                accountDao.subtractFromBalance(transaction.accountId, transaction.amount)
                transaction.toAccountId?.let { accountDao.addToBalance(it, transaction.amount) }
            }
        }
    }

    suspend fun deleteTransaction(transaction: Transaction) {
        transactionDao.deleteTransaction(transaction)
        // Remove the stored receipt file alongside the row.
        ReceiptStorageManager.deleteFile(transaction.receiptPath)
        // Reverse the balance changes
        when (transaction.type) {
            TransactionType.CREDIT -> accountDao.subtractFromBalance(transaction.accountId, transaction.amount)
            TransactionType.DEBIT  -> accountDao.addToBalance(transaction.accountId, transaction.amount)
            TransactionType.TRANSFER -> {
                accountDao.addToBalance(transaction.accountId, transaction.amount)
                transaction.toAccountId?.let { accountDao.subtractFromBalance(it, transaction.amount) }
            }
        }
    }

    suspend fun updateTransaction(old: Transaction, transaction: Transaction) {
        // Reverse old balance impact
        when (old.type) {
            TransactionType.CREDIT -> accountDao.subtractFromBalance(old.accountId, old.amount)
            TransactionType.DEBIT  -> accountDao.addToBalance(old.accountId, old.amount)
            TransactionType.TRANSFER -> {
                accountDao.addToBalance(old.accountId, old.amount)
                old.toAccountId?.let { accountDao.subtractFromBalance(it, old.amount) }
            }
        }
        // Apply new balance impact
        when (transaction.type) {
            TransactionType.CREDIT -> accountDao.addToBalance(transaction.accountId, transaction.amount)
            TransactionType.DEBIT  -> accountDao.subtractFromBalance(transaction.accountId, transaction.amount)
            TransactionType.TRANSFER -> {
                accountDao.subtractFromBalance(transaction.accountId, transaction.amount)
                transaction.toAccountId?.let { accountDao.addToBalance(it, transaction.amount) }
            }
        }
        // The row is written only after both balance passes have run.
        transactionDao.updateTransaction(transaction)
    }

    /** One-shot snapshot of every transaction. */
    suspend fun getAllTransactionsSnapshot(): List<Transaction> =
        transactionDao.getAllTransactionsSnapshot()

    // ── Batch import ────────────────────────────────────────────────────────

    /**
     * Insert a batch of transactions, optionally adjusting each account's balance
     * by the net amount of its rows.
     */
    suspend fun importBatch(transactions: List<Transaction>, adjustBalances: Boolean) {
        // An empty list inserts nothing and touches no balance.
        if (transactions.isEmpty()) return
        transactionDao.insertTransactions(transactions)
        if (!adjustBalances) return
        // Rows are netted per account so each account gets at most one balance call. Example:
        // credit 100, debit 30 and a transfer of 20 out give a delta of 50, so 50 is added, and
        // the transfer's destination gets 20.
        netBalanceDeltas(transactions).forEach { (accountId, delta) ->
            when {
                delta > 0 -> accountDao.addToBalance(accountId, delta)
                // The DAO takes a positive amount, so the negative delta is negated. A delta of
                // zero makes no call.
                delta < 0 -> accountDao.subtractFromBalance(accountId, -delta)
                else -> {}
            }
        }
    }

    /** Delete every transaction in [batchId] and optionally reverse their balance effects. */
    suspend fun undoImportBatch(batchId: String, reverseBalances: Boolean): Int {
        val rows = transactionDao.getByImportBatch(batchId)
        // Returns 0 without touching files or balances when the batch has no rows.
        if (rows.isEmpty()) return 0
        // Remove any stored receipt files of the batch.
        rows.forEach { ReceiptStorageManager.deleteFile(it.receiptPath) }
        if (reverseBalances) {
            // This nets rows the same way importBatch does, with the signs reversed.
            netBalanceDeltas(rows).forEach { (accountId, delta) ->
                when {
                    delta > 0 -> accountDao.subtractFromBalance(accountId, delta)
                    delta < 0 -> accountDao.addToBalance(accountId, -delta)
                    else -> {}
                }
            }
        }
        return transactionDao.deleteByImportBatch(batchId)
    }

    /**
     * Net balance change per account: a credit adds to its account, a debit subtracts from it,
     * and a transfer subtracts from its source and adds to toAccountId when that is set.
     */
    private fun netBalanceDeltas(rows: List<Transaction>): Map<Int, Double> {
        val deltas = LinkedHashMap<Int, Double>()
        for (row in rows) {
            when (row.type) {
                TransactionType.CREDIT -> deltas[row.accountId] = (deltas[row.accountId] ?: 0.0) + row.amount
                TransactionType.DEBIT -> deltas[row.accountId] = (deltas[row.accountId] ?: 0.0) - row.amount
                TransactionType.TRANSFER -> {
                    deltas[row.accountId] = (deltas[row.accountId] ?: 0.0) - row.amount
                    row.toAccountId?.let { deltas[it] = (deltas[it] ?: 0.0) + row.amount }
                }
            }
        }
        return deltas
    }

    /**
     * Returns local midnight on the 1st of the current month and the same instant one month later.
     * Called on 15 March, it gives 1 March 00:00:00.000 and 1 April 00:00:00.000. Calendar.add
     * rolls December into January of the next year.
     */
    private fun currentMonthRange(): Pair<Long, Long> {
        val cal = Calendar.getInstance()
        cal.set(Calendar.DAY_OF_MONTH, 1)
        cal.set(Calendar.HOUR_OF_DAY, 0)
        cal.set(Calendar.MINUTE, 0)
        cal.set(Calendar.SECOND, 0)
        cal.set(Calendar.MILLISECOND, 0)
        val start = cal.timeInMillis
        cal.add(Calendar.MONTH, 1)
        val end = cal.timeInMillis
        return Pair(start, end)
    }
}
