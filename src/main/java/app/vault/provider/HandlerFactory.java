/*
 * Builds an AlbumListPresenter directly, without VaultModule, from an AlbumInteractor and the
 * Context kept in a ContextHolder.
 */
package app.vault.provider;

import app.albumlist.AlbumListPresenter;
import app.vault.AlbumInteractor;
import dagger.internal.Preconditions;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class HandlerFactory implements Factory {
  public final ContextHolder holder;

  public final Provider<AlbumInteractor> vaultProvider;

  public HandlerFactory(ContextHolder holder, Provider<AlbumInteractor> vaultProvider) {
    this.holder = holder;
    this.vaultProvider = vaultProvider;
  }

  @Override
  public Object get() {
    // The holder's context field is public and non-final, so each get() uses whatever Context it
    // holds at that moment, not necessarily the one it had at construction.
    ContextHolder contextHolder = holder;
    AlbumInteractor vault = vaultProvider.get();
    AlbumListPresenter instance = new AlbumListPresenter(vault, contextHolder.context);
    Preconditions.checkNotNull(instance, "Cannot return null from a non-@Nullable @Provides method");
    return instance;
  }
}
