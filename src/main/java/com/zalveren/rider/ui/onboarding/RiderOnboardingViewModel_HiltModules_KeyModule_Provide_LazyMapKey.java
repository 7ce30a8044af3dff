/*
 * Holds the fully qualified string form of the RiderOnboardingViewModel class key for the
 * KeyModule key-set entry.
 */
package com.zalveren.rider.ui.onboarding;

public final class RiderOnboardingViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.zalveren.rider.ui.onboarding.RiderOnboardingViewModel";

  static RiderOnboardingViewModel keepFieldType;
}
