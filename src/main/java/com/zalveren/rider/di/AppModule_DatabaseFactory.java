package com.zalveren.rider.di;

import android.content.Context;

import com.zalveren.rider.data.local.RiderDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class AppModule_DatabaseFactory implements Factory<RiderDatabase> {
  private final Provider<Context> ctxProvider;

  private AppModule_DatabaseFactory(Provider<Context> ctxProvider) {
    this.ctxProvider = ctxProvider;
  }

  @Override
  public RiderDatabase get() {
    return database(ctxProvider.get());
  }

  public static AppModule_DatabaseFactory create(Provider<Context> ctxProvider) {
    return new AppModule_DatabaseFactory(ctxProvider);
  }

  /**
   * Builds the database for the given application context through AppModule. A null result fails
   * here, so injected classes never receive a null database.
   */
  public static RiderDatabase database(Context ctx) {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.database(ctx));
  }
}
