/*
 * Supplies AppConfig from AppModule with no inputs, so one shared factory object, created lazily
 * through the holder class, serves every create call.
 */
package com.zalveren.rider.di;

import com.zalveren.core.config.AppConfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_AppConfigFactory implements Factory<AppConfig> {
  @Override
  public AppConfig get() {
    return appConfig();
  }

  public static AppModule_AppConfigFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static AppConfig appConfig() {
    // Throws rather than pass on a null AppConfig from the module.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.appConfig());
  }

  private static final class InstanceHolder {
    static final AppModule_AppConfigFactory INSTANCE = new AppModule_AppConfigFactory();
  }
}
