/*
 * Gives RiderApp an application-wide component through ApplicationComponentManager, which calls
 * the supplier only when generatedComponent() is first asked for. In onCreate,
 * hiltInternalInject() is what triggers that. Injection therefore happens before
 * Application.onCreate and before any code a subclass runs after super.onCreate().
 */
package com.zalveren.rider;

import android.app.Application;

import androidx.annotation.CallSuper;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base of RiderApp: owns the application-wide Dagger component, built on first use with the
 * application as its context, and injects RiderApp before its own onCreate runs.
 */
public abstract class Hilt_RiderApp extends Application implements GeneratedComponentManagerHolder {
  private boolean injected = false;

  /**
   * The Dagger builder receives this application as its context module, so application-scoped
   * bindings get this instance as their Context.
   */
  private final ApplicationComponentManager componentManager = new ApplicationComponentManager(new ComponentSupplier() {
    @Override
    public Object get() {
      return DaggerRiderApp_HiltComponents_SingletonC.builder()
          .applicationContextModule(new ApplicationContextModule(Hilt_RiderApp.this))
          .build();
    }
  });

  @Override
  public final ApplicationComponentManager componentManager() {
    return componentManager;
  }

  @Override
  public final Object generatedComponent() {
    return this.componentManager().generatedComponent();
  }

  @CallSuper
  @Override
  public void onCreate() {
    hiltInternalInject();
    super.onCreate();
  }

  protected void hiltInternalInject() {
    // The flag makes a repeated call a no-op, so the fields are injected only once.
    if (!injected) {
      injected = true;
      ((RiderApp_GeneratedInjector) generatedComponent()).injectRiderApp(UnsafeCasts.<RiderApp>unsafeCast(this));
    }
  }
}
