package app.vault.provider;

import app.albumlist.AlbumListPresenter;
import app.vault.AlbumInteractor;
import p.v.v_2;
import q.c.b;
import v.a.a;

public final class HandlerFactory implements b {
  public final ContextHolder holder;

  public final a<AlbumInteractor> vaultProvider;

  public HandlerFactory(ContextHolder holder, a<AlbumInteractor> vaultProvider) {
    this.holder = holder;
    this.vaultProvider = vaultProvider;
  }

  @Override
  public Object get() {
    // The holder's context is read at each get(), not stored at construction, so a reassigned
    // context reaches new presenters.
    ContextHolder contextHolder = holder;
    AlbumInteractor vault = vaultProvider.get();
    AlbumListPresenter instance = new AlbumListPresenter(vault, contextHolder.context);
    v_2.b(instance, "Cannot return null from a non-@Nullable @Provides method");
    return instance;
  }
}
