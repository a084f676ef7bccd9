/*
 * Injects LocationService's fields from Hilt's service component. onCreate runs inject before
 * Service.onCreate, so the repository and location client exist before onStartCommand.
 * componentManager creates the ServiceComponentManager at most once, using double-checked locking
 * over componentManagerLock, and generatedComponent returns the component it holds.
 */
package kz.dorratia.driver.location;

import androidx.annotation.CallSuper;

import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base class of LocationService, in the shape Hilt's Gradle plugin gives an @AndroidEntryPoint service:
 * injects it from the service component before its onCreate runs.
 */
public abstract class Hilt_LocationService extends android.app.Service implements GeneratedComponentManagerHolder {
  private volatile ServiceComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  @CallSuper
  @Override
  public void onCreate() {
    // Injection precedes super.onCreate, so nothing the service does later finds its injected
    // fields unset.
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
    // Only the first call injects; the flag is never reset.
    if (!injected) {
      injected = true;
      ((LocationService_GeneratedInjector) this.generatedComponent()).injectLocationService(UnsafeCasts.<LocationService>unsafeCast(this));
    }
  }
}
