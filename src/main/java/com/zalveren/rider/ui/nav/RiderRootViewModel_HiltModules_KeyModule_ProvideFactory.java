/*
 * Supplies KeyModule's boolean entry to Dagger. Both get and the static provide delegate to
 * KeyModule.provide, so every call yields true.
 */
package com.zalveren.rider.ui.nav;

import dagger.internal.Factory;

public final class RiderRootViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static RiderRootViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return RiderRootViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The single instance is created when InstanceHolder is first loaded, and create always returns
   * that same object.
   */
  private static final class InstanceHolder {
    static final RiderRootViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new RiderRootViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
