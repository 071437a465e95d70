package app.vault.provider;

import android.content.Context;

import app.vault.AlbumDbHelper;
import p.v.v_2;
import q.c.b;
import v.a.a;

public final class DbHelperFactory implements b {
  public final VaultModule module;

  public final a<Context> contextProvider;

  public DbHelperFactory(VaultModule module, a<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  /**
   * Every get() produces a separate AlbumDbHelper, so callers that need one shared helper have to
   * keep it themselves.
   */
  @Override
  public Object get() {
    AlbumDbHelper instance = module.provideDbHelper(contextProvider.get());
    v_2.b(instance, "Cannot return null from a non-@Nullable @Provides method");
    return instance;
  }
}
