/*
 * Builds a GullakAiViewModel from five dependencies: a Context, AccountDao, TransactionRepository,
 * BudgetDao and UdharDao. The constructor and create() only store the providers; get() pulls one
 * value from each and hands them to newInstance, which calls the view-model constructor. Nothing
 * is cached here, so each get() produces a new view model, and newInstance serves callers that
 * already hold the five values.
 */
package com.beltezo.viewmodel;

import android.content.Context;

import com.beltezo.data.db.dao.AccountDao;
import com.beltezo.data.db.dao.BudgetDao;
import com.beltezo.data.db.dao.UdharDao;
import com.beltezo.data.repository.TransactionRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GullakAiViewModel_Factory implements Factory<GullakAiViewModel> {
  private final Provider<Context> contextProvider;

  private final Provider<AccountDao> accountDaoProvider;

  private final Provider<TransactionRepository> transactionRepoProvider;

  private final Provider<BudgetDao> budgetDaoProvider;

  private final Provider<UdharDao> udharDaoProvider;

  public GullakAiViewModel_Factory(Provider<Context> contextProvider,
      Provider<AccountDao> accountDaoProvider,
      Provider<TransactionRepository> transactionRepoProvider,
      Provider<BudgetDao> budgetDaoProvider, Provider<UdharDao> udharDaoProvider) {
    this.contextProvider = contextProvider;
    this.accountDaoProvider = accountDaoProvider;
    this.transactionRepoProvider = transactionRepoProvider;
    this.budgetDaoProvider = budgetDaoProvider;
    this.udharDaoProvider = udharDaoProvider;
  }

  @Override
  public GullakAiViewModel get() {
    // Providers are asked left to right in constructor order, contextProvider first and
    // udharDaoProvider last; if any throws, the later ones are not asked and no view model is
    // built.
    return newInstance(contextProvider.get(), accountDaoProvider.get(), transactionRepoProvider.get(), budgetDaoProvider.get(), udharDaoProvider.get());
  }

  public static GullakAiViewModel_Factory create(Provider<Context> contextProvider,
      Provider<AccountDao> accountDaoProvider,
      Provider<TransactionRepository> transactionRepoProvider,
      Provider<BudgetDao> budgetDaoProvider, Provider<UdharDao> udharDaoProvider) {
    return new GullakAiViewModel_Factory(contextProvider, accountDaoProvider, transactionRepoProvider, budgetDaoProvider, udharDaoProvider);
  }

  /**
   * The order here puts AccountDao before the repository; it must match the GullakAiViewModel
   * constructor exactly.
   */
  public static GullakAiViewModel newInstance(Context context, AccountDao accountDao,
      TransactionRepository transactionRepo, BudgetDao budgetDao, UdharDao udharDao) {
    return new GullakAiViewModel(context, accountDao, transactionRepo, budgetDao, udharDao);
  }
}
