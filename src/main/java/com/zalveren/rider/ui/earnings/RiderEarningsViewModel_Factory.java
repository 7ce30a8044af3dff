/*
 * Builds RiderEarningsViewModel objects from a single repository, read from its provider on each
 * get and passed to newInstance, which calls the constructor.
 */
package com.zalveren.rider.ui.earnings;

import com.zalveren.rider.data.repo.RiderRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class RiderEarningsViewModel_Factory implements Factory<RiderEarningsViewModel> {
  private final Provider<RiderRepository> repoProvider;

  private RiderEarningsViewModel_Factory(Provider<RiderRepository> repoProvider) {
    this.repoProvider = repoProvider;
  }

  @Override
  public RiderEarningsViewModel get() {
    // A fresh provider lookup per call; the factory keeps no view model of its own between calls.
    return newInstance(repoProvider.get());
  }

  public static RiderEarningsViewModel_Factory create(Provider<RiderRepository> repoProvider) {
    return new RiderEarningsViewModel_Factory(repoProvider);
  }

  public static RiderEarningsViewModel newInstance(RiderRepository repo) {
    return new RiderEarningsViewModel(repo);
  }
}
