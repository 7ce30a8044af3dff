/*
 * Contract, implemented by SingletonC, for injecting dependencies into RiderApp.
 */
package com.zalveren.rider;

public interface RiderApp_GeneratedInjector {
  void injectRiderApp(RiderApp riderApp);
}
