/*
 * Builds an ImportViewModel from a Context, the TransactionRepository, an AccountDao and a
 * CategoryRegistry. The four providers are stored at construction and read only inside get(),
 * which takes one value from each and passes them to newInstance, which calls the constructor. The
 * factory holds no built instance, so every get() creates a fresh view model.
 */
package com.beltezo.viewmodel;

import android.content.Context;

import com.beltezo.data.category.CategoryRegistry;
import com.beltezo.data.db.dao.AccountDao;
import com.beltezo.data.repository.TransactionRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ImportViewModel_Factory implements Factory<ImportViewModel> {
  private final Provider<Context> contextProvider;

  private final Provider<TransactionRepository> transactionRepoProvider;

  private final Provider<AccountDao> accountDaoProvider;

  private final Provider<CategoryRegistry> categoryRegistryProvider;

  public ImportViewModel_Factory(Provider<Context> contextProvider,
      Provider<TransactionRepository> transactionRepoProvider,
      Provider<AccountDao> accountDaoProvider,
      Provider<CategoryRegistry> categoryRegistryProvider) {
    this.contextProvider = contextProvider;
    this.transactionRepoProvider = transactionRepoProvider;
    this.accountDaoProvider = accountDaoProvider;
    this.categoryRegistryProvider = categoryRegistryProvider;
  }

  @Override
  public ImportViewModel get() {
    // Providers are read left to right, Context first and CategoryRegistry last; a failure in any
    // of them stops construction.
    return newInstance(contextProvider.get(), transactionRepoProvider.get(), accountDaoProvider.get(), categoryRegistryProvider.get());
  }

  public static ImportViewModel_Factory create(Provider<Context> contextProvider,
      Provider<TransactionRepository> transactionRepoProvider,
      Provider<AccountDao> accountDaoProvider,
      Provider<CategoryRegistry> categoryRegistryProvider) {
    return new ImportViewModel_Factory(contextProvider, transactionRepoProvider, accountDaoProvider, categoryRegistryProvider);
  }

  /**
   * Parameter order must match the ImportViewModel constructor, since the values are forwarded
   * positionally.
   */
  public static ImportViewModel newInstance(Context context,
      TransactionRepository transactionRepo, AccountDao accountDao,
      CategoryRegistry categoryRegistry) {
    return new ImportViewModel(context, transactionRepo, accountDao, categoryRegistry);
  }
}
