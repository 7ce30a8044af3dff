/*
 * Contract, implemented by ActivityC, for injecting dependencies into MainActivity.
 */
package com.zalveren.rider;

public interface MainActivity_GeneratedInjector {
  void injectMainActivity(MainActivity mainActivity);
}
