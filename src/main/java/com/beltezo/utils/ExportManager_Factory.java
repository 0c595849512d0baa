/*
 * Builds an ExportManager from a Context. Only the Context provider is stored; each get() reads it
 * and calls newInstance, so every call constructs a new manager, and newInstance can be called
 * directly with a Context.
 */
package com.beltezo.utils;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ExportManager_Factory implements Factory<ExportManager> {
  private final Provider<Context> contextProvider;

  public ExportManager_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ExportManager get() {
    return newInstance(contextProvider.get());
  }

  public static ExportManager_Factory create(Provider<Context> contextProvider) {
    return new ExportManager_Factory(contextProvider);
  }

  public static ExportManager newInstance(Context context) {
    return new ExportManager(context);
  }
}
