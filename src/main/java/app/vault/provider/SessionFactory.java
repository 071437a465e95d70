package app.vault.provider;

import app.album.ui.AlbumPresenter;
import app.vault.AlbumInteractor;
import p.v.v_2;
import q.c.b;
import v.a.a;

public final class SessionFactory implements b {
  public final SessionArgs args;

  public final a<AlbumInteractor> vaultProvider;

  public SessionFactory(SessionArgs args, a<AlbumInteractor> vaultProvider) {
    this.args = args;
    this.vaultProvider = vaultProvider;
  }

  /**
   * Each get() asks vaultProvider once and builds a new AlbumPresenter, because this factory keeps
   * no instance of its own.
   */
  @Override
  public Object get() {
    AlbumPresenter instance = args.createSession(vaultProvider.get());
    v_2.b(instance, "Cannot return null from a non-@Nullable @Provides method");
    return instance;
  }
}
