/*
 * Holds the string form of the RiderRootViewModel class key for the BindsModule map entry.
 */
package com.zalveren.rider.ui.nav;

public final class RiderRootViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.zalveren.rider.ui.nav.RiderRootViewModel";

  static RiderRootViewModel keepFieldType;
}
