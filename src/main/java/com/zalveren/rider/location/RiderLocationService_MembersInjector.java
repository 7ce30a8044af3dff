/*
 * Fills the locationProvider and repo fields of an already built RiderLocationService.
 * injectMembers takes a value from each provider, location first and then repository, and writes
 * each straight into the instance's field; the static inject methods allow the same writes without
 * a MembersInjector object.
 */
package com.zalveren.rider.location;

import com.zalveren.core.location.LocationProvider;
import com.zalveren.rider.data.repo.RiderRepository;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class RiderLocationService_MembersInjector implements MembersInjector<RiderLocationService> {
  private final Provider<LocationProvider> locationProvider;

  private final Provider<RiderRepository> repoProvider;

  private RiderLocationService_MembersInjector(Provider<LocationProvider> locationProvider,
      Provider<RiderRepository> repoProvider) {
    this.locationProvider = locationProvider;
    this.repoProvider = repoProvider;
  }

  @Override
  public void injectMembers(RiderLocationService instance) {
    // Each call asks the providers again, so whether the service gets shared or new objects
    // depends on how those providers are scoped.
    injectLocationProvider(instance, locationProvider.get());
    injectRepo(instance, repoProvider.get());
  }

  public static MembersInjector<RiderLocationService> create(
      Provider<LocationProvider> locationProvider, Provider<RiderRepository> repoProvider) {
    return new RiderLocationService_MembersInjector(locationProvider, repoProvider);
  }

  public static void injectLocationProvider(RiderLocationService instance,
      LocationProvider locationProvider) {
    instance.locationProvider = locationProvider;
  }

  public static void injectRepo(RiderLocationService instance, RiderRepository repo) {
    instance.repo = repo;
  }
}
