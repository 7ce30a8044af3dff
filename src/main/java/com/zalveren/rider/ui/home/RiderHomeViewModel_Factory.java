/*
 * Builds RiderHomeViewModel objects from an Android Context, a repository and a location provider.
 * get reads all three providers at call time and passes them to newInstance, whose argument order
 * must match the constructor's context, repository, location order.
 */
package com.zalveren.rider.ui.home;

import android.content.Context;

import com.zalveren.core.location.LocationProvider;
import com.zalveren.rider.data.repo.RiderRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class RiderHomeViewModel_Factory implements Factory<RiderHomeViewModel> {
  private final Provider<Context> contextProvider;

  private final Provider<RiderRepository> repoProvider;

  private final Provider<LocationProvider> locationProvider;

  private RiderHomeViewModel_Factory(Provider<Context> contextProvider,
      Provider<RiderRepository> repoProvider, Provider<LocationProvider> locationProvider) {
    this.contextProvider = contextProvider;
    this.repoProvider = repoProvider;
    this.locationProvider = locationProvider;
  }

  @Override
  public RiderHomeViewModel get() {
    // Arguments are evaluated left to right, so the context provider is asked first; a provider
    // that throws stops creation before the view model exists.
    return newInstance(contextProvider.get(), repoProvider.get(), locationProvider.get());
  }

  public static RiderHomeViewModel_Factory create(Provider<Context> contextProvider,
      Provider<RiderRepository> repoProvider, Provider<LocationProvider> locationProvider) {
    return new RiderHomeViewModel_Factory(contextProvider, repoProvider, locationProvider);
  }

  public static RiderHomeViewModel newInstance(Context context, RiderRepository repo,
      LocationProvider location) {
    return new RiderHomeViewModel(context, repo, location);
  }
}
