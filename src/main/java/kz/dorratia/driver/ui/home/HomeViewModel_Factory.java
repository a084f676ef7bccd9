/*
 * Creates HomeViewModel instances from a DriverRepository provider and an Application provider.
 * get() resolves both on every call and forwards them to newInstance, the single place the
 * HomeViewModel constructor is invoked. create() just captures the providers.
 */
package kz.dorratia.driver.ui.home;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

import kz.dorratia.driver.data.DriverRepository;

public final class HomeViewModel_Factory implements Factory<HomeViewModel> {
  private final Provider<DriverRepository> repoProvider;

  private final Provider<Application> appProvider;

  public HomeViewModel_Factory(Provider<DriverRepository> repoProvider,
      Provider<Application> appProvider) {
    this.repoProvider = repoProvider;
    this.appProvider = appProvider;
  }

  @Override
  public HomeViewModel get() {
    // The repository is resolved before the Application, and a failure in either provider
    // propagates out of get().
    return newInstance(repoProvider.get(), appProvider.get());
  }

  public static HomeViewModel_Factory create(Provider<DriverRepository> repoProvider,
      Provider<Application> appProvider) {
    return new HomeViewModel_Factory(repoProvider, appProvider);
  }

  public static HomeViewModel newInstance(DriverRepository repo, Application app) {
    return new HomeViewModel(repo, app);
  }
}
