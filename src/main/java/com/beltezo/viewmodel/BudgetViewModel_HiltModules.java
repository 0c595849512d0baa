/*
 * Registers BudgetViewModel with Hilt under one class key in two maps: BindsModule adds the view
 * model to the HiltViewModelMap, and KeyModule adds a true entry to its key set.
 */
package com.beltezo.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class BudgetViewModel_HiltModules {
  private BudgetViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Abstract: Dagger serves the BudgetViewModel binding as a ViewModel.
     */
    @Binds
    @IntoMap
    @HiltViewModelMap
    @LazyClassKey(BudgetViewModel.class)
    public abstract ViewModel binds(BudgetViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @HiltViewModelMap.KeySet
    @LazyClassKey(BudgetViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
