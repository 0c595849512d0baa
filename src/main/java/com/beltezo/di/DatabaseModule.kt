/*
 * Hilt module installed in the singleton component. It builds the Room database once and serves
 * each DAO from it. The database provider is @Singleton, while the DAO providers are unscoped, so
 * each injection calls the DAO getter on that same database.
 */
package com.beltezo.di

import android.content.Context
import androidx.room.Room
import com.beltezo.data.db.AppDatabase
import com.beltezo.data.db.dao.AccountDao
import com.beltezo.data.db.dao.BudgetDao
import com.beltezo.data.db.dao.SplitDao
import com.beltezo.data.db.dao.TransactionDao
import com.beltezo.data.db.dao.UdharDao
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object DatabaseModule {

    /**
     * Room keeps the data in the file named here, so a different name would open a new, empty
     * database.
     */
    @Provides
    @Singleton
    fun provideDatabase(@ApplicationContext context: Context): AppDatabase =
        Room.databaseBuilder(context, AppDatabase::class.java, "gullak_database").build()

    /**
     * Unscoped: every injection point calls accountDao() again on the one shared database.
     */
    @Provides
    fun provideAccountDao(db: AppDatabase): AccountDao = db.accountDao()

    @Provides
    fun provideTransactionDao(db: AppDatabase): TransactionDao = db.transactionDao()

    @Provides
    fun provideBudgetDao(db: AppDatabase): BudgetDao = db.budgetDao()

    @Provides
    fun provideSplitDao(db: AppDatabase): SplitDao = db.splitDao()

    @Provides
    fun provideUdharDao(db: AppDatabase): UdharDao = db.udharDao()
}
