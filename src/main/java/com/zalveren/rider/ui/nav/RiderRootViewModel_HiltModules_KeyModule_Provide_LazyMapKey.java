/*
 * Holds the string form of the RiderRootViewModel class key for the KeyModule key-set entry.
 */
package com.zalveren.rider.ui.nav;

public final class RiderRootViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.zalveren.rider.ui.nav.RiderRootViewModel";

  static RiderRootViewModel keepFieldType;
}
