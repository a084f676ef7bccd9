/*
 * Fills the two dependency fields of a DorraTiaMessagingService that already exists, rather than
 * constructing one. injectMembers resolves the repository provider and then the token store
 * provider, and routes each value through a static setter. The setters can also be called on their
 * own with ready values.
 */
package kz.dorratia.driver.fcm;

import dagger.MembersInjector;

import javax.inject.Provider;

import kz.dorratia.driver.data.DriverRepository;
import kz.dorratia.driver.data.TokenStore;

/**
 * Sets the repo and tokenStore fields on an already constructed DorraTiaMessagingService.
 */
public final class DorraTiaMessagingService_MembersInjector implements MembersInjector<DorraTiaMessagingService> {
  private final Provider<DriverRepository> repoProvider;

  private final Provider<TokenStore> tokenStoreProvider;

  public DorraTiaMessagingService_MembersInjector(Provider<DriverRepository> repoProvider,
      Provider<TokenStore> tokenStoreProvider) {
    this.repoProvider = repoProvider;
    this.tokenStoreProvider = tokenStoreProvider;
  }

  public static MembersInjector<DorraTiaMessagingService> create(
      Provider<DriverRepository> repoProvider, Provider<TokenStore> tokenStoreProvider) {
    return new DorraTiaMessagingService_MembersInjector(repoProvider, tokenStoreProvider);
  }

  @Override
  public void injectMembers(DorraTiaMessagingService instance) {
    // Each provider is queried once per call, repository first; an exception from either stops
    // injection, leaving later fields unset.
    injectRepo(instance, repoProvider.get());
    injectTokenStore(instance, tokenStoreProvider.get());
  }

  /**
   * Writes the field directly, so repo must not be private in DorraTiaMessagingService.
   */
  public static void injectRepo(DorraTiaMessagingService instance, DriverRepository repo) {
    instance.repo = repo;
  }

  /**
   * Like injectRepo, this needs tokenStore to be reachable from this package rather than private.
   */
  public static void injectTokenStore(DorraTiaMessagingService instance, TokenStore tokenStore) {
    instance.tokenStore = tokenStore;
  }
}
