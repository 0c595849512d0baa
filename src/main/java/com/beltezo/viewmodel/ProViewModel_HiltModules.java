/*
 * Registers ProViewModel with Hilt's view-model map in two halves. KeyModule puts its class into
 * the key set of known view models, and BindsModule maps the same class key to the instance Dagger
 * builds, so the two LazyClassKey values must name the same class.
 */
package com.beltezo.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class ProViewModel_HiltModules {
  private ProViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @HiltViewModelMap.KeySet
    @LazyClassKey(ProViewModel.class)
    public static boolean provide() {
      // The value true is only a marker: what counts is that the key is in the set.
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
    @LazyClassKey(ProViewModel.class)
    public abstract ViewModel binds(ProViewModel vm);
  }
}
