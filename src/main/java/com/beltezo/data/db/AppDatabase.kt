/*
 * Declares the Room database over six entity tables and the five DAOs that read and write them;
 * Room implements this abstract class. Split and SplitMember share one DAO. Changing an entity's
 * columns changes the schema, which under Room's rules needs a new version.
 */
package com.beltezo.data.db

import androidx.room.Database
import androidx.room.RoomDatabase
import com.beltezo.data.db.dao.AccountDao
import com.beltezo.data.db.dao.BudgetDao
import com.beltezo.data.db.dao.SplitDao
import com.beltezo.data.db.dao.TransactionDao
import com.beltezo.data.db.dao.UdharDao
import com.beltezo.data.db.entities.Account
import com.beltezo.data.db.entities.Budget
import com.beltezo.data.db.entities.Split
import com.beltezo.data.db.entities.SplitMember
import com.beltezo.data.db.entities.Transaction
import com.beltezo.data.db.entities.UdharRecord

/**
 * The app's single Room database; DatabaseModule builds one instance for the whole process.
 */
@Database(
    entities = [
        Account::class,
        Transaction::class,
        Budget::class,
        Split::class,
        SplitMember::class,
        UdharRecord::class
    ],
    version = 1,
    exportSchema = false
)
/**
 * Each abstract getter is implemented by Room. DatabaseModule calls them on the single database
 * instance to serve DAO injections.
 */
abstract class AppDatabase : RoomDatabase() {
    abstract fun accountDao(): AccountDao
    abstract fun transactionDao(): TransactionDao
    abstract fun budgetDao(): BudgetDao
    abstract fun splitDao(): SplitDao
    abstract fun udharDao(): UdharDao
}
