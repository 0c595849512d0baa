/*
 * Supplies a SplitDao on demand: get() pulls an AppDatabase from the stored provider and passes it
 * to provideSplitDao, which asks DatabaseModule.INSTANCE to produce the DAO from that database.
 */
package com.beltezo.di;

import com.beltezo.data.db.AppDatabase;
import com.beltezo.data.db.dao.SplitDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DatabaseModule_ProvideSplitDaoFactory implements Factory<SplitDao> {
  private final Provider<AppDatabase> dbProvider;

  public DatabaseModule_ProvideSplitDaoFactory(Provider<AppDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public SplitDao get() {
    return provideSplitDao(dbProvider.get());
  }

  public static DatabaseModule_ProvideSplitDaoFactory create(Provider<AppDatabase> dbProvider) {
    return new DatabaseModule_ProvideSplitDaoFactory(dbProvider);
  }

  public static SplitDao provideSplitDao(AppDatabase db) {
    // checkNotNullFromProvides throws a NullPointerException when the module returns null, so this
    // method never returns a null DAO.
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideSplitDao(db));
  }
}
