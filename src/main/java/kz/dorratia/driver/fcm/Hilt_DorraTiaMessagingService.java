/*
 * Injects DorraTiaMessagingService's fields from Hilt's service component. onCreate calls inject
 * before FirebaseMessagingService's own onCreate, so the fields are set before any token or
 * message callback. componentManager creates the ServiceComponentManager on first use under a
 * lock, and generatedComponent returns the component it holds.
 */
package kz.dorratia.driver.fcm;

import androidx.annotation.CallSuper;

import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base class of DorraTiaMessagingService, in the shape Hilt's Gradle plugin gives an @AndroidEntryPoint service:
 * injects it from the service component before its onCreate runs.
 */
public abstract class Hilt_DorraTiaMessagingService extends com.google.firebase.messaging.FirebaseMessagingService implements GeneratedComponentManagerHolder {
  /**
   * volatile so the double-checked read in componentManager sees a complete manager.
   */
  private volatile ServiceComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  @CallSuper
  @Override
  public void onCreate() {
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
    // The flag is set before the injector runs, so a repeated call does nothing.
    if (!injected) {
      injected = true;
      ((DorraTiaMessagingService_GeneratedInjector) this.generatedComponent()).injectDorraTiaMessagingService(UnsafeCasts.<DorraTiaMessagingService>unsafeCast(this));
    }
  }
}
