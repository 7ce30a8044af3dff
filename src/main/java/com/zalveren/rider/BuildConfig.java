package com.zalveren.rider;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.zalveren.rider";
  public static final String BUILD_TYPE = "debug";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "0.0.0";
  public static final String API_BASE_URL = System.getProperty("zalveren.apiBaseUrl", "https://api.shop.example/v1/");
}
