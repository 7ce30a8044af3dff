/*
 * Holds RiderHomeViewModel's full class name as text, plus a field typed to that class.
 */
package com.zalveren.rider.ui.home;

public final class RiderHomeViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.zalveren.rider.ui.home.RiderHomeViewModel";

  static RiderHomeViewModel keepFieldType;
}
