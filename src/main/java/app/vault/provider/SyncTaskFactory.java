/*
 * Builds a BackendInteractor from a Context, a MediaFileManager and a SchedulersProvider through
 * VaultModule.provideSyncTask, which creates a new one on every get().
 */
package app.vault.provider;

import android.content.Context;

import app.core.SchedulersProvider;
import app.vault.BackendInteractor;
import app.vault.MediaFileManager;
import dagger.internal.Preconditions;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class SyncTaskFactory implements Factory {
  public final VaultModule module;

  public final Provider<Context> contextProvider;

  public final Provider<MediaFileManager> fileStoreProvider;

  public final Provider<SchedulersProvider> schedulerProvider;

  public SyncTaskFactory(VaultModule module, Provider<Context> contextProvider,
      Provider<MediaFileManager> fileStoreProvider, Provider<SchedulersProvider> schedulerProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.fileStoreProvider = fileStoreProvider;
    this.schedulerProvider = schedulerProvider;
  }

  @Override
  public Object get() {
    // Arguments are evaluated left to right, so the Context is fetched first, then the file
    // manager, then the schedulers; if any provider throws, the module is never called.
    BackendInteractor instance = module.provideSyncTask(contextProvider.get(), fileStoreProvider.get(), schedulerProvider.get());
    Preconditions.checkNotNull(instance, "Cannot return null from a non-@Nullable @Provides method");
    return instance;
  }
}
