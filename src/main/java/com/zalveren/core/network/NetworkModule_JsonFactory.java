package com.zalveren.core.network;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import kotlinx.serialization.json.Json;

public final class NetworkModule_JsonFactory implements Factory<Json> {
  @Override
  public Json get() {
    return json();
  }

  /**
   * This factory has no dependencies, so one shared instance serves every caller. The holder class
   * creates it only on first use.
   */
  public static NetworkModule_JsonFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static Json json() {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.json());
  }

  private static final class InstanceHolder {
    static final NetworkModule_JsonFactory INSTANCE = new NetworkModule_JsonFactory();
  }
}
