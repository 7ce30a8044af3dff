/*
 * Holds DeliveryViewModel's full class name as text, plus a field typed to that class.
 */
package com.zalveren.rider.ui.delivery;

public final class DeliveryViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.zalveren.rider.ui.delivery.DeliveryViewModel";

  static DeliveryViewModel keepFieldType;
}
