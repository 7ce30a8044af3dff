/*
 * Registers RiderOnboardingViewModel with Hilt's ViewModel multibindings. BindsModule puts the
 * injected instance into the ViewModel map, keyed by its class. KeyModule adds the same class key
 * to the Hilt key set, with the value true.
 */
package com.zalveren.rider.ui.onboarding;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class RiderOnboardingViewModel_HiltModules {
  private RiderOnboardingViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @HiltViewModelMap
    @LazyClassKey(RiderOnboardingViewModel.class)
    public abstract ViewModel binds(RiderOnboardingViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @HiltViewModelMap.KeySet
    @LazyClassKey(RiderOnboardingViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
