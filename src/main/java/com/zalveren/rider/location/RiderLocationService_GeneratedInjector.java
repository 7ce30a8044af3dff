/*
 * Declares the single hook that fills a RiderLocationService's injected fields.
 */
package com.zalveren.rider.location;

public interface RiderLocationService_GeneratedInjector {
  void injectRiderLocationService(RiderLocationService riderLocationService);
}
