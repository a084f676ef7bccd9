/*
 * Supplies DriverRepository objects from three providers: an ApiService, a TokenStore and a Moshi
 * instance. create() just captures the providers. get() resolves all three in that order and
 * passes them to newInstance, which holds the only call to the repository constructor.
 */
package kz.dorratia.driver.data;

import com.squareup.moshi.Moshi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DriverRepository_Factory implements Factory<DriverRepository> {
  private final Provider<ApiService> apiProvider;

  private final Provider<TokenStore> tokenStoreProvider;

  private final Provider<Moshi> moshiProvider;

  public DriverRepository_Factory(Provider<ApiService> apiProvider,
      Provider<TokenStore> tokenStoreProvider, Provider<Moshi> moshiProvider) {
    this.apiProvider = apiProvider;
    this.tokenStoreProvider = tokenStoreProvider;
    this.moshiProvider = moshiProvider;
  }

  @Override
  public DriverRepository get() {
    // Resolves the providers on each call, so whether one repository is reused depends on the
    // binding's scope.
    return newInstance(apiProvider.get(), tokenStoreProvider.get(), moshiProvider.get());
  }

  public static DriverRepository_Factory create(Provider<ApiService> apiProvider,
      Provider<TokenStore> tokenStoreProvider, Provider<Moshi> moshiProvider) {
    return new DriverRepository_Factory(apiProvider, tokenStoreProvider, moshiProvider);
  }

  /**
   * Static, so a caller that already holds the three objects can build a repository without any
   * providers.
   */
  public static DriverRepository newInstance(ApiService api, TokenStore tokenStore, Moshi moshi) {
    return new DriverRepository(api, tokenStore, moshi);
  }
}
