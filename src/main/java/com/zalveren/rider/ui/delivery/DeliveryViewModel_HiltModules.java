/*
 * Registers DeliveryViewModel with Hilt's view model maps under a lazy class key: KeyModule adds a
 * true entry to the key set, and BindsModule maps the same key to the DeliveryViewModel instance
 * exposed as a ViewModel.
 */
package com.zalveren.rider.ui.delivery;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class DeliveryViewModel_HiltModules {
  private DeliveryViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @HiltViewModelMap.KeySet
    @LazyClassKey(
        DeliveryViewModel.class
    )
    public static boolean provide() {
      // The value is a constant marker; the key's presence in the set is what matters.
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
    @LazyClassKey(
        DeliveryViewModel.class
    )
    public abstract ViewModel binds(DeliveryViewModel vm);
  }
}
