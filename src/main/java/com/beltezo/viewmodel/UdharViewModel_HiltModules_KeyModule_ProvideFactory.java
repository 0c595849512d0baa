/*
 * Wraps UdharViewModel's KeyModule.provide as a Dagger Factory of Boolean and shares one lazily
 * created factory instance.
 */
package com.beltezo.viewmodel;

import dagger.internal.Factory;

public final class UdharViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static UdharViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // The holder class is initialised on first access, so the single factory is created then and
    // reused.
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return UdharViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final UdharViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new UdharViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
