/*
 * Registers SplitViewModel with Hilt's view-model map in two halves. KeyModule adds the class to
 * the set of known keys, and BindsModule maps that same key to the instance Dagger builds, so the
 * two class keys must match.
 */
package com.beltezo.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class SplitViewModel_HiltModules {
  private SplitViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @HiltViewModelMap.KeySet
    @LazyClassKey(SplitViewModel.class)
    public static boolean provide() {
      // The returned true is a marker; only the key's presence matters.
      return true;
    }
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @HiltViewModelMap
    @LazyClassKey(SplitViewModel.class)
    public abstract ViewModel binds(SplitViewModel vm);
  }
}
