/*
 * Supplies an AlbumPresenter for the album described by SessionArgs, querying vaultProvider once
 * per get() and letting the args object build the presenter.
 */
package app.vault.provider;

import app.album.ui.AlbumPresenter;
import app.vault.AlbumInteractor;
import dagger.internal.Preconditions;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class SessionFactory implements Factory {
  public final SessionArgs args;

  public final Provider<AlbumInteractor> vaultProvider;

  public SessionFactory(SessionArgs args, Provider<AlbumInteractor> vaultProvider) {
    this.args = args;
    this.vaultProvider = vaultProvider;
  }

  @Override
  public Object get() {
    AlbumPresenter instance = args.createSession(vaultProvider.get());
    // Throws NullPointerException with this message if createSession returns null; as written it
    // uses new.
    Preconditions.checkNotNull(instance, "Cannot return null from a non-@Nullable @Provides method");
    return instance;
  }
}
