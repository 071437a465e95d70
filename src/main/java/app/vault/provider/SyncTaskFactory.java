package app.vault.provider;

import android.content.Context;

import app.core.SchedulersProvider;
import app.vault.BackendInteractor;
import app.vault.MediaVault;
import p.v.v_2;
import q.c.b;
import v.a.a;

public final class SyncTaskFactory implements b {
  public final VaultModule module;

  public final a<Context> contextProvider;

  public final a<MediaVault> fileStoreProvider;

  public final a<SchedulersProvider> schedulerProvider;

  public SyncTaskFactory(VaultModule module, a<Context> contextProvider,
      a<MediaVault> fileStoreProvider, a<SchedulersProvider> schedulerProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.fileStoreProvider = fileStoreProvider;
    this.schedulerProvider = schedulerProvider;
  }

  /**
   * The three providers are queried left to right (context, file store, schedulers), one call each
   * per get(), and the BackendInteractor returned is always newly constructed.
   */
  @Override
  public Object get() {
    BackendInteractor instance = module.provideSyncTask(contextProvider.get(), fileStoreProvider.get(), schedulerProvider.get());
    v_2.b(instance, "Cannot return null from a non-@Nullable @Provides method");
    return instance;
  }
}
