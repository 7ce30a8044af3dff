/*
 * Builds RiderRepository instances from four providers, one for each constructor argument. The
 * providers are stored when the factory is created and read only when get runs, so their values
 * are resolved lazily.
 */
package com.zalveren.rider.data.repo;

import com.zalveren.core.network.CoreApi;
import com.zalveren.core.session.SessionStore;
import com.zalveren.rider.data.local.RiderDatabase;
import com.zalveren.rider.data.remote.RiderApi;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class RiderRepository_Factory implements Factory<RiderRepository> {
  private final Provider<RiderApi> apiProvider;

  private final Provider<CoreApi> coreApiProvider;

  private final Provider<RiderDatabase> dbProvider;

  private final Provider<SessionStore> sessionProvider;

  private RiderRepository_Factory(Provider<RiderApi> apiProvider,
      Provider<CoreApi> coreApiProvider, Provider<RiderDatabase> dbProvider,
      Provider<SessionStore> sessionProvider) {
    this.apiProvider = apiProvider;
    this.coreApiProvider = coreApiProvider;
    this.dbProvider = dbProvider;
    this.sessionProvider = sessionProvider;
  }

  @Override
  public RiderRepository get() {
    // Calls each provider in constructor order and returns a new RiderRepository on every call;
    // any sharing depends on the providers themselves.
    return newInstance(apiProvider.get(), coreApiProvider.get(), dbProvider.get(), sessionProvider.get());
  }

  public static RiderRepository_Factory create(Provider<RiderApi> apiProvider,
      Provider<CoreApi> coreApiProvider, Provider<RiderDatabase> dbProvider,
      Provider<SessionStore> sessionProvider) {
    return new RiderRepository_Factory(apiProvider, coreApiProvider, dbProvider, sessionProvider);
  }

  /**
   * A direct construction path that takes ready values and skips the providers entirely.
   */
  public static RiderRepository newInstance(RiderApi api, CoreApi coreApi, RiderDatabase db,
      SessionStore session) {
    return new RiderRepository(api, coreApi, db, session);
  }
}
