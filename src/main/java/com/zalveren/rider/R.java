package com.zalveren.rider;

public final class R {
  private R() {}

  public static final class color {
    private color() {}
    public static int ic_launcher_background = 2131034127;
  }

  public static final class mipmap {
    private mipmap() {}
    public static int ic_launcher = 2131427328;
    public static int ic_launcher_foreground = 2131427329;
    public static int ic_launcher_round = 2131427330;
  }

  public static final class string {
    private string() {}
    public static int app_name = 2131558403;
  }

  public static final class style {
    private style() {}
    public static int Theme_ZalveRen = 2131623945;
  }
}
