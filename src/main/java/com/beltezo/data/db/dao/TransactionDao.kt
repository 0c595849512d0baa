/*
 * Queries the transactions table. Flow methods feed live lists and totals, and suspend methods
 * give one-shot reads for export, import batches and SMS duplicate checks. Lists come newest first
 * with id DESC breaking date ties, except the export read, which runs oldest first. Type filters
 * in SQL compare against the literal strings 'CREDIT' and 'DEBIT'.
 */
package com.beltezo.data.db.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.beltezo.data.db.entities.Transaction
import com.beltezo.data.db.entities.TransactionType
import kotlinx.coroutines.flow.Flow

/**
 * Periods are half-open: a row counts when start <= date < end.
 */
@Dao
interface TransactionDao {
    @Query("SELECT * FROM transactions ORDER BY date DESC, id DESC")
    fun getAllTransactions(): Flow<List<Transaction>>

    /**
     * Matching either side lets a transfer appear in the lists of both its source and target
     * account.
     */
    @Query("SELECT * FROM transactions WHERE accountId = :accountId OR toAccountId = :accountId ORDER BY date DESC, id DESC")
    fun getTransactionsByAccount(accountId: Int): Flow<List<Transaction>>

    @Query("SELECT * FROM transactions WHERE date >= :start AND date < :end ORDER BY date DESC, id DESC")
    fun getTransactionsByDateRange(start: Long, end: Long): Flow<List<Transaction>>

    /**
     * SUM over no matching rows gives NULL, hence Double?; a period with no credits emits null,
     * not 0.
     */
    @Query("SELECT SUM(amount) FROM transactions WHERE type = 'CREDIT' AND date >= :start AND date < :end")
    fun getTotalCreditInPeriod(start: Long, end: Long): Flow<Double?>

    @Query("SELECT SUM(amount) FROM transactions WHERE type = 'DEBIT' AND date >= :start AND date < :end")
    fun getTotalDebitInPeriod(start: Long, end: Long): Flow<Double?>

    /**
     * Debits are summed per category and ordered largest first; Food 200 + Food 300 and Rent 1000
     * give Rent 1000, then Food 500.
     */
    @Query(
        "SELECT category, SUM(amount) AS total FROM transactions WHERE type = 'DEBIT' " +
            "AND date >= :start AND date < :end GROUP BY category ORDER BY total DESC"
    )
    fun getCategoryWiseSpending(start: Long, end: Long): Flow<List<CategoryTotal>>

    /** Matches the raw query text anywhere in the description, merchant or category. */
    @Query(
        "SELECT * FROM transactions WHERE description LIKE '%' || :query || '%' " +
            "OR merchant LIKE '%' || :query || '%' OR category LIKE '%' || :query || '%' " +
            "ORDER BY date DESC, id DESC"
    )
    /**
     * The query is concatenated into LIKE patterns, so % and _ in it act as wildcards; SQLite's
     * LIKE ignores case for ASCII letters by default.
     */
    fun searchTransactions(query: String): Flow<List<Transaction>>

    /**
     * Counts only rows with a non-null, non-empty receipt path.
     */
    @Query("SELECT COUNT(*) FROM transactions WHERE receiptPath IS NOT NULL AND receiptPath != ''")
    fun getReceiptCount(): Flow<Int>

    /**
     * The SQL sets no order, so the category order is unspecified.
     */
    @Query("SELECT DISTINCT category FROM transactions WHERE type = :type")
    fun getDistinctCategoriesByType(type: TransactionType): Flow<List<String>>

    /** A row with an existing id (a restored backup) replaces that row. */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertTransaction(transaction: Transaction)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertTransactions(transactions: List<Transaction>)

    @Update
    suspend fun updateTransaction(transaction: Transaction)

    @Delete
    suspend fun deleteTransaction(transaction: Transaction)

    /**
     * One-shot read with the same order as getAllTransactions, for callers that need a list now
     * rather than a stream.
     */
    @Query("SELECT * FROM transactions ORDER BY date DESC, id DESC")
    suspend fun getAllTransactionsSnapshot(): List<Transaction>

    @Query("SELECT * FROM transactions WHERE importBatchId = :batchId")
    suspend fun getByImportBatch(batchId: String): List<Transaction>

    /**
     * Returns the number of rows removed, which is 0 when no row carries the batch id.
     */
    @Query("DELETE FROM transactions WHERE importBatchId = :batchId")
    suspend fun deleteByImportBatch(batchId: String): Int

    /**
     * Ascending date and id so exported rows read in time order.
     */
    @Query("SELECT * FROM transactions WHERE date >= :start AND date < :end ORDER BY date ASC, id ASC")
    suspend fun getTransactionsForExport(start: Long, end: Long): List<Transaction>

    /**
     * Matches the whole message body exactly; a count above 0 means that SMS is already stored.
     */
    @Query("SELECT COUNT(*) FROM transactions WHERE smsBody = :smsBody")
    suspend fun countBySmsBody(smsBody: String): Int
}
