/*
 * Supplies a UdharDao on demand: get() pulls an AppDatabase from the stored provider and passes it
 * to provideUdharDao, which asks DatabaseModule.INSTANCE to produce the DAO from that database.
 */
package com.beltezo.di;

import com.beltezo.data.db.AppDatabase;
import com.beltezo.data.db.dao.UdharDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DatabaseModule_ProvideUdharDaoFactory implements Factory<UdharDao> {
  private final Provider<AppDatabase> dbProvider;

  public DatabaseModule_ProvideUdharDaoFactory(Provider<AppDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public UdharDao get() {
    return provideUdharDao(dbProvider.get());
  }

  public static DatabaseModule_ProvideUdharDaoFactory create(Provider<AppDatabase> dbProvider) {
    return new DatabaseModule_ProvideUdharDaoFactory(dbProvider);
  }

  public static UdharDao provideUdharDao(AppDatabase db) {
    // checkNotNullFromProvides throws a NullPointerException when the module returns null, so this
    // method never returns a null DAO.
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideUdharDao(db));
  }
}
