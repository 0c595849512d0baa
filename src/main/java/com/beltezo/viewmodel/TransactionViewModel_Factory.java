/*
 * Builds TransactionViewModel for Dagger from four providers stored at construction. Each get call
 * takes one value from every provider and passes them to newInstance, which runs the constructor.
 * Whether those values are fresh or shared depends on each provider's scope. create wraps the
 * providers, and newInstance also serves callers holding the dependencies directly.
 */
package com.beltezo.viewmodel;

import android.content.Context;

import com.beltezo.data.category.CategoryRegistry;
import com.beltezo.data.db.dao.AccountDao;
import com.beltezo.data.repository.TransactionRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TransactionViewModel_Factory implements Factory<TransactionViewModel> {
  /**
   * Providers are kept instead of values, so each dependency is resolved only when get runs.
   */
  private final Provider<Context> contextProvider;

  private final Provider<TransactionRepository> transactionRepoProvider;

  private final Provider<AccountDao> accountDaoProvider;

  private final Provider<CategoryRegistry> categoryRegistryProvider;

  public TransactionViewModel_Factory(Provider<Context> contextProvider,
      Provider<TransactionRepository> transactionRepoProvider,
      Provider<AccountDao> accountDaoProvider,
      Provider<CategoryRegistry> categoryRegistryProvider) {
    this.contextProvider = contextProvider;
    this.transactionRepoProvider = transactionRepoProvider;
    this.accountDaoProvider = accountDaoProvider;
    this.categoryRegistryProvider = categoryRegistryProvider;
  }

  @Override
  public TransactionViewModel get() {
    // The arguments follow newInstance's parameter order. Since the four types differ, a swapped
    // argument fails to compile.
    return newInstance(contextProvider.get(), transactionRepoProvider.get(), accountDaoProvider.get(), categoryRegistryProvider.get());
  }

  public static TransactionViewModel_Factory create(Provider<Context> contextProvider,
      Provider<TransactionRepository> transactionRepoProvider,
      Provider<AccountDao> accountDaoProvider,
      Provider<CategoryRegistry> categoryRegistryProvider) {
    // Returns a new factory on every call; nothing is cached here.
    return new TransactionViewModel_Factory(contextProvider, transactionRepoProvider, accountDaoProvider, categoryRegistryProvider);
  }

  public static TransactionViewModel newInstance(Context context,
      TransactionRepository transactionRepo, AccountDao accountDao,
      CategoryRegistry categoryRegistry) {
    // The arguments are forwarded unchanged, with no check made here.
    return new TransactionViewModel(context, transactionRepo, accountDao, categoryRegistry);
  }
}
