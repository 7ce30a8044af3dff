/*
 * Builds DeliveryViewModel objects from a repository and a location provider. get fetches both
 * from their providers at call time and passes them to newInstance, which calls the constructor
 * with the repository first.
 */
package com.zalveren.rider.ui.delivery;

import com.zalveren.core.location.LocationProvider;
import com.zalveren.rider.data.repo.RiderRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class DeliveryViewModel_Factory implements Factory<DeliveryViewModel> {
  private final Provider<RiderRepository> repoProvider;

  private final Provider<LocationProvider> locationProvider;

  private DeliveryViewModel_Factory(Provider<RiderRepository> repoProvider,
      Provider<LocationProvider> locationProvider) {
    this.repoProvider = repoProvider;
    this.locationProvider = locationProvider;
  }

  @Override
  public DeliveryViewModel get() {
    // Providers are read on each get, not at construction, so each view model receives whatever
    // the providers hand out at that moment.
    return newInstance(repoProvider.get(), locationProvider.get());
  }

  public static DeliveryViewModel_Factory create(Provider<RiderRepository> repoProvider,
      Provider<LocationProvider> locationProvider) {
    return new DeliveryViewModel_Factory(repoProvider, locationProvider);
  }

  public static DeliveryViewModel newInstance(RiderRepository repo, LocationProvider location) {
    return new DeliveryViewModel(repo, location);
  }
}
