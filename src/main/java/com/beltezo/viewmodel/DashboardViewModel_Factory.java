/*
 * Builds a DashboardViewModel from five dependencies: an Android Context, the
 * TransactionRepository, AccountDao, BudgetDao and CategoryRegistry. The constructor and create()
 * only store the providers; the work happens in get(), which pulls one value from each provider
 * and forwards them to newInstance, which calls the view-model constructor. No instance is kept,
 * so each get() yields a new DashboardViewModel.
 */
package com.beltezo.viewmodel;

import android.content.Context;

import com.beltezo.data.category.CategoryRegistry;
import com.beltezo.data.db.dao.AccountDao;
import com.beltezo.data.db.dao.BudgetDao;
import com.beltezo.data.repository.TransactionRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DashboardViewModel_Factory implements Factory<DashboardViewModel> {
  private final Provider<Context> contextProvider;

  private final Provider<TransactionRepository> transactionRepoProvider;

  private final Provider<AccountDao> accountDaoProvider;

  private final Provider<BudgetDao> budgetDaoProvider;

  private final Provider<CategoryRegistry> categoryRegistryProvider;

  public DashboardViewModel_Factory(Provider<Context> contextProvider,
      Provider<TransactionRepository> transactionRepoProvider,
      Provider<AccountDao> accountDaoProvider, Provider<BudgetDao> budgetDaoProvider,
      Provider<CategoryRegistry> categoryRegistryProvider) {
    this.contextProvider = contextProvider;
    this.transactionRepoProvider = transactionRepoProvider;
    this.accountDaoProvider = accountDaoProvider;
    this.budgetDaoProvider = budgetDaoProvider;
    this.categoryRegistryProvider = categoryRegistryProvider;
  }

  @Override
  public DashboardViewModel get() {
    // Arguments are evaluated left to right, so the providers are asked in newInstance's parameter
    // order, Context first and CategoryRegistry last; an exception from any of them means no view
    // model is built.
    return newInstance(contextProvider.get(), transactionRepoProvider.get(), accountDaoProvider.get(), budgetDaoProvider.get(), categoryRegistryProvider.get());
  }

  public static DashboardViewModel_Factory create(Provider<Context> contextProvider,
      Provider<TransactionRepository> transactionRepoProvider,
      Provider<AccountDao> accountDaoProvider, Provider<BudgetDao> budgetDaoProvider,
      Provider<CategoryRegistry> categoryRegistryProvider) {
    return new DashboardViewModel_Factory(contextProvider, transactionRepoProvider, accountDaoProvider, budgetDaoProvider, categoryRegistryProvider);
  }

  /**
   * Values are passed positionally, so this parameter order must match the DashboardViewModel
   * constructor; the two DAOs differ in type, so a swap would not compile.
   */
  public static DashboardViewModel newInstance(Context context,
      TransactionRepository transactionRepo, AccountDao accountDao, BudgetDao budgetDao,
      CategoryRegistry categoryRegistry) {
    return new DashboardViewModel(context, transactionRepo, accountDao, budgetDao, categoryRegistry);
  }
}
