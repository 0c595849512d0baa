/*
 * Wraps KeyModule.provide as a Dagger Factory of Boolean and shares one lazily created instance of
 * that factory.
 */
package com.beltezo.viewmodel;

import dagger.internal.Factory;

public final class ProViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static ProViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // The nested holder is initialised only on first access, so the single instance is created
    // then and reused afterwards.
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return ProViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final ProViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ProViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
