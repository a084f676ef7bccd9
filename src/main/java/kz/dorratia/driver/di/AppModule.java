package kz.dorratia.driver.di;

import android.content.Context;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;

import dagger.Module;
import dagger.Provides;
import dagger.hilt.InstallIn;
import dagger.hilt.android.qualifiers.ApplicationContext;
import dagger.hilt.components.SingletonComponent;

/** What the app takes from the device: the fused location client that LocationService uses. */
@Module
@InstallIn(SingletonComponent.class)
public final class AppModule {
  /**
   * Never instantiated; Dagger calls the static provider.
   */
  private AppModule() {}

  @Provides
  static FusedLocationProviderClient fusedLocation(@ApplicationContext Context context) {
    // Unscoped, so each injection asks LocationServices for a client built on the application
    // context.
    return LocationServices.getFusedLocationProviderClient(context);
  }
}
