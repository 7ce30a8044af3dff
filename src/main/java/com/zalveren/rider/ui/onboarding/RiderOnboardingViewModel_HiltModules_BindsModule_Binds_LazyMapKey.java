/*
 * Holds the fully qualified string form of the RiderOnboardingViewModel class key for the
 * BindsModule map entry.
 */
package com.zalveren.rider.ui.onboarding;

public final class RiderOnboardingViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.zalveren.rider.ui.onboarding.RiderOnboardingViewModel";

  static RiderOnboardingViewModel keepFieldType;
}
