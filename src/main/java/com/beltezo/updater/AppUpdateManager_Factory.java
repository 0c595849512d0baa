/*
 * Builds an AppUpdateManager from a Context. The factory keeps only the Context provider; each
 * get() reads it and calls newInstance, so every call constructs a separate manager, and
 * newInstance also works directly with a Context.
 */
package com.beltezo.updater;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AppUpdateManager_Factory implements Factory<AppUpdateManager> {
  private final Provider<Context> contextProvider;

  public AppUpdateManager_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public AppUpdateManager get() {
    return newInstance(contextProvider.get());
  }

  public static AppUpdateManager_Factory create(Provider<Context> contextProvider) {
    return new AppUpdateManager_Factory(contextProvider);
  }

  public static AppUpdateManager newInstance(Context context) {
    return new AppUpdateManager(context);
  }
}
