package app.vault.provider;

import android.content.Context;

import app.core.AnalyticsTracker;
import app.vault.MediaVault;
import p.v.v_2;
import q.c.b;
import v.a.a;

public final class ObserverFactory implements b {
  public final VaultModule module;

  public final a<Context> contextProvider;

  public final a<MediaVault> fileStoreProvider;

  public ObserverFactory(VaultModule module, a<Context> contextProvider,
      a<MediaVault> fileStoreProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.fileStoreProvider = fileStoreProvider;
  }

  /**
   * Context is fetched before the file store, matching provideObserver's parameter order, and each
   * get() yields a new AnalyticsTracker because provideObserver always constructs one.
   */
  @Override
  public Object get() {
    AnalyticsTracker instance = module.provideObserver(contextProvider.get(), fileStoreProvider.get());
    v_2.b(instance, "Cannot return null from a non-@Nullable @Provides method");
    return instance;
  }
}
