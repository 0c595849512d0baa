/*
 * Supplies the Boolean key-set entry for GullakAiViewModel by delegating to KeyModule.provide(),
 * which returns true; having no state, the factory is shared through one instance.
 */
package com.beltezo.viewmodel;

import dagger.internal.Factory;

public final class GullakAiViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static GullakAiViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return GullakAiViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    /**
     * Created on the first create() call, when the holder class is initialized.
     */
    private static final GullakAiViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new GullakAiViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
