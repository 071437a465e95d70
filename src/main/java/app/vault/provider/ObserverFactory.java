/*
 * Builds an AnalyticsTracker from a Context and a MediaFileManager through
 * VaultModule.provideObserver; each get() queries both providers once, Context first, and gets a
 * new tracker.
 */
package app.vault.provider;

import android.content.Context;

import app.core.AnalyticsTracker;
import app.vault.MediaFileManager;
import dagger.internal.Preconditions;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class ObserverFactory implements Factory {
  public final VaultModule module;

  public final Provider<Context> contextProvider;

  /**
   * Supplies the MediaFileManager, the type FileStoreFactory produces from a Context and a
   * DekStore.
   */
  public final Provider<MediaFileManager> fileStoreProvider;

  public ObserverFactory(VaultModule module, Provider<Context> contextProvider,
      Provider<MediaFileManager> fileStoreProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.fileStoreProvider = fileStoreProvider;
  }

  @Override
  public Object get() {
    AnalyticsTracker instance = module.provideObserver(contextProvider.get(), fileStoreProvider.get());
    Preconditions.checkNotNull(instance, "Cannot return null from a non-@Nullable @Provides method");
    return instance;
  }
}
