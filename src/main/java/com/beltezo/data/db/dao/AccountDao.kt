/*
 * Reads and writes the accounts table. Flow queries re-emit when the table changes. Balance
 * adjustments are done in SQL against the stored value rather than by reading and rewriting it.
 */
package com.beltezo.data.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.beltezo.data.db.entities.Account
import kotlinx.coroutines.flow.Flow

@Dao
interface AccountDao {
    @Query("SELECT * FROM accounts ORDER BY id ASC")
    fun getAllAccounts(): Flow<List<Account>>

    /** Null when there are no accounts. */
    @Query("SELECT SUM(balance) FROM accounts")
    fun getTotalBalance(): Flow<Double?>

    /** A row with an existing id (a restored backup) replaces that row. */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAccount(account: Account): Long

    /**
     * Adds in SQL, so the new balance comes from the stored value at write time. An unknown id
     * changes no row.
     */
    @Query("UPDATE accounts SET balance = balance + :amount WHERE id = :accountId")
    suspend fun addToBalance(accountId: Int, amount: Double)

    @Query("UPDATE accounts SET balance = balance - :amount WHERE id = :accountId")
    suspend fun subtractFromBalance(accountId: Int, amount: Double)

    /**
     * Overwrites the balance outright, unlike the two relative updates above.
     */
    @Query("UPDATE accounts SET balance = :balance WHERE id = :accountId")
    suspend fun setBalance(accountId: Int, balance: Double)

    /**
     * NOCASE makes "abc" match a stored "ABC". When several rows share a bank, LIMIT 1 after ORDER
     * BY id returns the oldest id.
     */
    @Query("SELECT * FROM accounts WHERE bank = :bank COLLATE NOCASE ORDER BY id ASC LIMIT 1")
    suspend fun getAccountByBank(bank: String): Account?

    @Query("SELECT * FROM accounts WHERE accountNumberLast4 = :last4 ORDER BY id ASC LIMIT 1")
    suspend fun getAccountByLast4(last4: String): Account?
}
