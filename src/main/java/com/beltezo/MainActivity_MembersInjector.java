/*
 * Fills MainActivity's injected field: injectMembers calls the stored provider's get on every call
 * and hands the result to the static injectUpdateManager.
 */
package com.beltezo;

import com.beltezo.updater.AppUpdateManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<AppUpdateManager> updateManagerProvider;

  public MainActivity_MembersInjector(Provider<AppUpdateManager> updateManagerProvider) {
    this.updateManagerProvider = updateManagerProvider;
  }

  public static MembersInjector<MainActivity> create(
      Provider<AppUpdateManager> updateManagerProvider) {
    return new MainActivity_MembersInjector(updateManagerProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    injectUpdateManager(instance, updateManagerProvider.get());
  }

  public static void injectUpdateManager(MainActivity instance, AppUpdateManager updateManager) {
    // The field is written directly, so updateManager in MainActivity must stay visible to this
    // package and cannot be private.
    instance.updateManager = updateManager;
  }
}
