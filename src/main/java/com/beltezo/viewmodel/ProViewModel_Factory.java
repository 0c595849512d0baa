/*
 * Creates a ProViewModel from a Context. The provider is stored at construction and read only when
 * get() runs, so each get() builds a new view model; newInstance builds one directly from a
 * Context.
 */
package com.beltezo.viewmodel;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ProViewModel_Factory implements Factory<ProViewModel> {
  private final Provider<Context> contextProvider;

  public ProViewModel_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ProViewModel get() {
    return newInstance(contextProvider.get());
  }

  public static ProViewModel_Factory create(Provider<Context> contextProvider) {
    return new ProViewModel_Factory(contextProvider);
  }

  public static ProViewModel newInstance(Context context) {
    return new ProViewModel(context);
  }
}
