/*
 * Creates an AccountViewModel from an AccountDao: get() takes a DAO from the stored provider and
 * passes it to newInstance, which calls the constructor. create() only wraps the provider, so
 * nothing is built until get() runs.
 */
package com.beltezo.viewmodel;

import com.beltezo.data.db.dao.AccountDao;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AccountViewModel_Factory implements Factory<AccountViewModel> {
  private final Provider<AccountDao> accountDaoProvider;

  public AccountViewModel_Factory(Provider<AccountDao> accountDaoProvider) {
    this.accountDaoProvider = accountDaoProvider;
  }

  @Override
  public AccountViewModel get() {
    return newInstance(accountDaoProvider.get());
  }

  public static AccountViewModel_Factory create(Provider<AccountDao> accountDaoProvider) {
    return new AccountViewModel_Factory(accountDaoProvider);
  }

  public static AccountViewModel newInstance(AccountDao accountDao) {
    return new AccountViewModel(accountDao);
  }
}
