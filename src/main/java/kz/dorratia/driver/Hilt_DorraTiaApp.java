/*
 * Holds the app's singleton Dagger component and injects the application with it. The
 * ApplicationComponentManager calls the supplier when the component is first asked for, building
 * it with an ApplicationContextModule around this application. generatedComponent returns that
 * component, and hiltInternalInject casts it to the DorraTiaApp injector.
 */
package kz.dorratia.driver;

import android.app.Application;

import androidx.annotation.CallSuper;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base class of DorraTiaApp, in the shape Hilt's Gradle plugin gives an @HiltAndroidApp class: owns
 * the singleton component and injects the application before its onCreate runs.
 */
public abstract class Hilt_DorraTiaApp extends Application implements GeneratedComponentManagerHolder {
  /**
   * Set before the injector call, so any later call of hiltInternalInject does nothing.
   */
  private boolean injected = false;

  private final ApplicationComponentManager componentManager = new ApplicationComponentManager(new ComponentSupplier() {
    @Override
    public Object get() {
      return DaggerDorraTiaApp_HiltComponents_SingletonC.builder()
          .applicationContextModule(new ApplicationContextModule(Hilt_DorraTiaApp.this))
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
    // Injection comes before super.onCreate, so DorraTiaApp's fields are already set when its own
    // onCreate body runs after calling super.
    hiltInternalInject();
    super.onCreate();
  }

  protected void hiltInternalInject() {
    if (!injected) {
      injected = true;
      ((DorraTiaApp_GeneratedInjector) generatedComponent()).injectDorraTiaApp(UnsafeCasts.<DorraTiaApp>unsafeCast(this));
    }
  }
}
