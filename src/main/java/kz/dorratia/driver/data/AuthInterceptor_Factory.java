/*
 * Builds AuthInterceptor objects for the dependency graph. create() only stores the TokenStore and
 * SessionEvents providers. get() resolves both and hands them to newInstance, which is the one
 * place the constructor is called.
 */
package kz.dorratia.driver.data;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AuthInterceptor_Factory implements Factory<AuthInterceptor> {
  private final Provider<TokenStore> tokenStoreProvider;

  private final Provider<SessionEvents> sessionEventsProvider;

  public AuthInterceptor_Factory(Provider<TokenStore> tokenStoreProvider,
      Provider<SessionEvents> sessionEventsProvider) {
    this.tokenStoreProvider = tokenStoreProvider;
    this.sessionEventsProvider = sessionEventsProvider;
  }

  @Override
  public AuthInterceptor get() {
    // Both providers are queried on every call, so whether instances are shared depends on how
    // each binding is scoped.
    return newInstance(tokenStoreProvider.get(), sessionEventsProvider.get());
  }

  public static AuthInterceptor_Factory create(Provider<TokenStore> tokenStoreProvider,
      Provider<SessionEvents> sessionEventsProvider) {
    return new AuthInterceptor_Factory(tokenStoreProvider, sessionEventsProvider);
  }

  public static AuthInterceptor newInstance(TokenStore tokenStore, SessionEvents sessionEvents) {
    return new AuthInterceptor(tokenStore, sessionEvents);
  }
}
