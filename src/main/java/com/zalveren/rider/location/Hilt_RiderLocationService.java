/*
 * Injects RiderLocationService from a lazily built ServiceComponentManager. onCreate calls
 * inject() before super.onCreate(), so fields are set before the lifecycle starts and before a
 * subclass's own onCreate code after super.
 */
package com.zalveren.rider.location;

import androidx.annotation.CallSuper;
import androidx.lifecycle.LifecycleService;

import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base of RiderLocationService: injects its fields from the service component before the
 * service's own onCreate runs.
 */
public abstract class Hilt_RiderLocationService extends LifecycleService implements GeneratedComponentManagerHolder {
  /**
   * It is volatile for the double-checked locking in componentManager(): the unlocked read either
   * sees null or a complete manager.
   */
  private volatile ServiceComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  @CallSuper
  @Override
  public void onCreate() {
    // The order matters. Injecting first means no field is still unset when LifecycleService's
    // onCreate runs.
    inject();
    super.onCreate();
  }

  @Override
  public final ServiceComponentManager componentManager() {
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = new ServiceComponentManager(this);
        }
      }
    }
    return componentManager;
  }

  @Override
  public final Object generatedComponent() {
    return this.componentManager().generatedComponent();
  }

  protected void inject() {
    if (!injected) {
      injected = true;
      ((RiderLocationService_GeneratedInjector) this.generatedComponent()).injectRiderLocationService(UnsafeCasts.<RiderLocationService>unsafeCast(this));
    }
  }
}
