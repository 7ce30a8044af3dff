/*
 * Builds RiderRootViewModel instances for Dagger. create stores the two providers, and each get
 * call asks them for a SessionStore and a RiderRepository, then passes both to newInstance, which
 * calls the constructor.
 */
package com.zalveren.rider.ui.nav;

import com.zalveren.core.session.SessionStore;
import com.zalveren.rider.data.repo.RiderRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class RiderRootViewModel_Factory implements Factory<RiderRootViewModel> {
  private final Provider<SessionStore> sessionProvider;

  private final Provider<RiderRepository> repoProvider;

  /**
   * The constructor is private, so instances come only from create.
   */
  private RiderRootViewModel_Factory(Provider<SessionStore> sessionProvider,
      Provider<RiderRepository> repoProvider) {
    this.sessionProvider = sessionProvider;
    this.repoProvider = repoProvider;
  }

  @Override
  public RiderRootViewModel get() {
    // The providers are queried on every call rather than when the factory is built, so the
    // dependencies are resolved only when a ViewModel is requested.
    return newInstance(sessionProvider.get(), repoProvider.get());
  }

  public static RiderRootViewModel_Factory create(Provider<SessionStore> sessionProvider,
      Provider<RiderRepository> repoProvider) {
    return new RiderRootViewModel_Factory(sessionProvider, repoProvider);
  }

  public static RiderRootViewModel newInstance(SessionStore session, RiderRepository repo) {
    return new RiderRootViewModel(session, repo);
  }
}
