/*
 * Builds SplitViewModel for Dagger from one SplitDao provider. get pulls the DAO only when called
 * and hands it to newInstance, which runs the constructor. create just wraps the provider.
 */
package com.beltezo.viewmodel;

import com.beltezo.data.db.dao.SplitDao;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SplitViewModel_Factory implements Factory<SplitViewModel> {
  private final Provider<SplitDao> splitDaoProvider;

  public SplitViewModel_Factory(Provider<SplitDao> splitDaoProvider) {
    this.splitDaoProvider = splitDaoProvider;
  }

  @Override
  public SplitViewModel get() {
    // The DAO is fetched on each get call, so its lifetime follows the provider's scope.
    return newInstance(splitDaoProvider.get());
  }

  public static SplitViewModel_Factory create(Provider<SplitDao> splitDaoProvider) {
    return new SplitViewModel_Factory(splitDaoProvider);
  }

  public static SplitViewModel newInstance(SplitDao splitDao) {
    return new SplitViewModel(splitDao);
  }
}
