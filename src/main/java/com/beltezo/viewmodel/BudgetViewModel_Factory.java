/*
 * Builds a BudgetViewModel from a BudgetDao, a TransactionRepository and a CategoryRegistry. The
 * three providers are captured once at construction; every get() call asks each of them for a
 * value and passes all three to newInstance, so a new view model is built each time and this
 * factory caches nothing.
 */
package com.beltezo.viewmodel;

import com.beltezo.data.category.CategoryRegistry;
import com.beltezo.data.db.dao.BudgetDao;
import com.beltezo.data.repository.TransactionRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BudgetViewModel_Factory implements Factory<BudgetViewModel> {
  private final Provider<BudgetDao> budgetDaoProvider;

  private final Provider<TransactionRepository> transactionRepoProvider;

  private final Provider<CategoryRegistry> categoryRegistryProvider;

  public BudgetViewModel_Factory(Provider<BudgetDao> budgetDaoProvider,
      Provider<TransactionRepository> transactionRepoProvider,
      Provider<CategoryRegistry> categoryRegistryProvider) {
    this.budgetDaoProvider = budgetDaoProvider;
    this.transactionRepoProvider = transactionRepoProvider;
    this.categoryRegistryProvider = categoryRegistryProvider;
  }

  @Override
  public BudgetViewModel get() {
    // Providers are queried in argument order: DAO, repository, registry; if one throws, the
    // constructor is never reached.
    return newInstance(budgetDaoProvider.get(), transactionRepoProvider.get(), categoryRegistryProvider.get());
  }

  public static BudgetViewModel_Factory create(Provider<BudgetDao> budgetDaoProvider,
      Provider<TransactionRepository> transactionRepoProvider,
      Provider<CategoryRegistry> categoryRegistryProvider) {
    return new BudgetViewModel_Factory(budgetDaoProvider, transactionRepoProvider, categoryRegistryProvider);
  }

  /**
   * Static path for callers that already hold all three dependencies; argument order follows the
   * constructor.
   */
  public static BudgetViewModel newInstance(BudgetDao budgetDao,
      TransactionRepository transactionRepo, CategoryRegistry categoryRegistry) {
    return new BudgetViewModel(budgetDao, transactionRepo, categoryRegistry);
  }
}
