package com.zalveren.core;

public final class R {
  private R() {}

  public static final class xml {
    private xml() {}
    public static int network_security_config_debug = 2131755008;
  }
}
