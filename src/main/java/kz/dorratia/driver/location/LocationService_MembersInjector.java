/*
 * Sets the repo and fused fields on a LocationService that already exists. injectMembers resolves
 * the DriverRepository provider, then the FusedLocationProviderClient provider, and passes each
 * result to a static setter. Both setters write the fields directly, so the fields must be
 * reachable from this package.
 */
package kz.dorratia.driver.location;

import com.google.android.gms.location.FusedLocationProviderClient;

import dagger.MembersInjector;

import javax.inject.Provider;

import kz.dorratia.driver.data.DriverRepository;

public final class LocationService_MembersInjector implements MembersInjector<LocationService> {
  private final Provider<DriverRepository> repoProvider;

  private final Provider<FusedLocationProviderClient> fusedProvider;

  public LocationService_MembersInjector(Provider<DriverRepository> repoProvider,
      Provider<FusedLocationProviderClient> fusedProvider) {
    this.repoProvider = repoProvider;
    this.fusedProvider = fusedProvider;
  }

  public static MembersInjector<LocationService> create(Provider<DriverRepository> repoProvider,
      Provider<FusedLocationProviderClient> fusedProvider) {
    return new LocationService_MembersInjector(repoProvider, fusedProvider);
  }

  @Override
  public void injectMembers(LocationService instance) {
    injectRepo(instance, repoProvider.get());
    injectFused(instance, fusedProvider.get());
  }

  public static void injectRepo(LocationService instance, DriverRepository repo) {
    instance.repo = repo;
  }

  /**
   * Public and static, so a caller that holds a client can set it without any provider.
   */
  public static void injectFused(LocationService instance, FusedLocationProviderClient fused) {
    instance.fused = fused;
  }
}
