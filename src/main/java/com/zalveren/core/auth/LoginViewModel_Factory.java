package com.zalveren.core.auth;

import com.zalveren.core.network.CoreApi;
import com.zalveren.core.session.SessionStore;

import dagger.internal.Factory;
import dagger.internal.Provider;

/**
 * Creates a new LoginViewModel on every get(); the factory itself keeps no view model.
 */
public final class LoginViewModel_Factory implements Factory<LoginViewModel> {
  private final Provider<CoreApi> apiProvider;

  private final Provider<SessionStore> sessionProvider;

  private LoginViewModel_Factory(Provider<CoreApi> apiProvider,
      Provider<SessionStore> sessionProvider) {
    this.apiProvider = apiProvider;
    this.sessionProvider = sessionProvider;
  }

  @Override
  public LoginViewModel get() {
    return newInstance(apiProvider.get(), sessionProvider.get());
  }

  public static LoginViewModel_Factory create(Provider<CoreApi> apiProvider,
      Provider<SessionStore> sessionProvider) {
    return new LoginViewModel_Factory(apiProvider, sessionProvider);
  }

  /**
   * Arguments follow the constructor's order: API first, then session store.
   */
  public static LoginViewModel newInstance(CoreApi api, SessionStore session) {
    return new LoginViewModel(api, session);
  }
}
