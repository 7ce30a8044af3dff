/*
 * Supplies KeyModule's constant true marker as a Boolean; having no inputs, it shares one
 * instance, created when the holder class first loads.
 */
package com.zalveren.rider.ui.earnings;

import dagger.internal.Factory;

public final class RiderEarningsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    // Autoboxes the primitive result to satisfy Factory<Boolean>.
    return provide();
  }

  public static RiderEarningsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return RiderEarningsViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final RiderEarningsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new RiderEarningsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
