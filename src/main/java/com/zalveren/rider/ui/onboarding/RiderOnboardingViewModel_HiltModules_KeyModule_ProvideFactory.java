/*
 * Supplies KeyModule's boolean entry to Dagger. Both get and the static provide delegate to
 * KeyModule.provide, so every call yields true.
 */
package com.zalveren.rider.ui.onboarding;

import dagger.internal.Factory;

public final class RiderOnboardingViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static RiderOnboardingViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return RiderOnboardingViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The single instance is created when InstanceHolder is first loaded, and create always returns
   * that same object.
   */
  private static final class InstanceHolder {
    static final RiderOnboardingViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new RiderOnboardingViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
