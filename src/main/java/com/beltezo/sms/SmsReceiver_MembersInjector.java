/*
 * Fills the database field of an SmsReceiver: injectMembers fetches an AppDatabase from the
 * provider on each call and hands it to the static injectDatabase, which callers holding a
 * database can also use directly.
 */
package com.beltezo.sms;

import com.beltezo.data.db.AppDatabase;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SmsReceiver_MembersInjector implements MembersInjector<SmsReceiver> {
  private final Provider<AppDatabase> databaseProvider;

  public SmsReceiver_MembersInjector(Provider<AppDatabase> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  public static MembersInjector<SmsReceiver> create(Provider<AppDatabase> databaseProvider) {
    return new SmsReceiver_MembersInjector(databaseProvider);
  }

  @Override
  public void injectMembers(SmsReceiver instance) {
    injectDatabase(instance, databaseProvider.get());
  }

  public static void injectDatabase(SmsReceiver instance, AppDatabase database) {
    // Plain field write from outside the class, so the field cannot be private.
    instance.database = database;
  }
}
