/*
 * Holds RiderEarningsViewModel's full class name as text, plus a field typed to that class.
 */
package com.zalveren.rider.ui.earnings;

public final class RiderEarningsViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.zalveren.rider.ui.earnings.RiderEarningsViewModel";

  static RiderEarningsViewModel keepFieldType;
}
