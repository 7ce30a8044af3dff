/*
 * Supplies RiderApi objects: get asks the Retrofit provider on each call and passes the result to
 * AppModule's api method.
 */
package com.zalveren.rider.di;

import com.zalveren.rider.data.remote.RiderApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import retrofit2.Retrofit;

public final class AppModule_ApiFactory implements Factory<RiderApi> {
  private final Provider<Retrofit> retrofitProvider;

  private AppModule_ApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public RiderApi get() {
    return api(retrofitProvider.get());
  }

  public static AppModule_ApiFactory create(Provider<Retrofit> retrofitProvider) {
    return new AppModule_ApiFactory(retrofitProvider);
  }

  public static RiderApi api(Retrofit retrofit) {
    // checkNotNullFromProvides throws if the module method returns null, so callers never receive
    // a null RiderApi from this binding.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.api(retrofit));
  }
}
