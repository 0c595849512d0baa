/*
 * Builds UdharViewModel for Dagger from one UdharDao provider. get pulls the DAO only when called
 * and passes it to newInstance, which runs the constructor. create only wraps the provider.
 */
package com.beltezo.viewmodel;

import com.beltezo.data.db.dao.UdharDao;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UdharViewModel_Factory implements Factory<UdharViewModel> {
  private final Provider<UdharDao> udharDaoProvider;

  public UdharViewModel_Factory(Provider<UdharDao> udharDaoProvider) {
    this.udharDaoProvider = udharDaoProvider;
  }

  @Override
  public UdharViewModel get() {
    // The DAO is fetched on each get call, so its lifetime follows the provider's scope.
    return newInstance(udharDaoProvider.get());
  }

  public static UdharViewModel_Factory create(Provider<UdharDao> udharDaoProvider) {
    return new UdharViewModel_Factory(udharDaoProvider);
  }

  public static UdharViewModel newInstance(UdharDao udharDao) {
    return new UdharViewModel(udharDao);
  }
}
