/*
 * Produces RootViewModel instances from a TokenStore provider and a SessionEvents provider, the
 * same pair that AuthInterceptor_Factory consumes. get() resolves the token store, then the
 * session events, and passes both to newInstance, which holds the only constructor call.
 */
package kz.dorratia.driver.ui.nav;

import dagger.internal.Factory;

import javax.inject.Provider;

import kz.dorratia.driver.data.SessionEvents;
import kz.dorratia.driver.data.TokenStore;

public final class RootViewModel_Factory implements Factory<RootViewModel> {
  private final Provider<TokenStore> tokenStoreProvider;

  private final Provider<SessionEvents> sessionEventsProvider;

  public RootViewModel_Factory(Provider<TokenStore> tokenStoreProvider,
      Provider<SessionEvents> sessionEventsProvider) {
    this.tokenStoreProvider = tokenStoreProvider;
    this.sessionEventsProvider = sessionEventsProvider;
  }

  @Override
  public RootViewModel get() {
    // Both providers are queried per call, so any state shared with the interceptor depends on how
    // the bindings are scoped.
    return newInstance(tokenStoreProvider.get(), sessionEventsProvider.get());
  }

  public static RootViewModel_Factory create(Provider<TokenStore> tokenStoreProvider,
      Provider<SessionEvents> sessionEventsProvider) {
    return new RootViewModel_Factory(tokenStoreProvider, sessionEventsProvider);
  }

  /**
   * Static, so callers with ready objects can build a RootViewModel without going through
   * providers.
   */
  public static RootViewModel newInstance(TokenStore tokenStore, SessionEvents sessionEvents) {
    return new RootViewModel(tokenStore, sessionEvents);
  }
}
