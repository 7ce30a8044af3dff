package com.zalveren.core.auth;

public final class LoginViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  /**
   * Must equal LoginViewModel's fully qualified name, as the key-module map key uses it.
   */
  public static String lazyClassKeyName = "com.zalveren.core.auth.LoginViewModel";

  static LoginViewModel keepFieldType;
}
