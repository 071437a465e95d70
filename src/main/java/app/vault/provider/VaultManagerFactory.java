/*
 * Assembles an AlbumInteractor from nine dependencies by querying each provider once and handing
 * the results to VaultModule.provideVaultManager, which constructs a new interactor per get(). The
 * providers cover the Context, database helper, DekStore, preferences, file manager, backend
 * interactor, schedulers, billing manager and analytics tracker. Several of these types are built
 * from one another in VaultModule; for example, the file manager is made from a DekStore and the
 * tracker from a file manager.
 */
package app.vault.provider;

import android.content.Context;

import app.core.AnalyticsTracker;
import app.core.SchedulersProvider;
import app.vault.DekStore;
import app.vault.AlbumDbHelper;
import app.vault.AlbumInteractor;
import app.vault.BackendInteractor;
import app.vault.BillingManager;
import app.vault.MediaFileManager;
import app.vault.VaultPreferences;
import dagger.internal.Preconditions;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class VaultManagerFactory implements Factory {
  public final VaultModule module;

  public final Provider<Context> contextProvider;

  public final Provider<AlbumDbHelper> dbHelperProvider;

  public final Provider<DekStore> encryptorProvider;

  public final Provider<VaultPreferences> keyStoreProvider;

  public final Provider<MediaFileManager> fileStoreProvider;

  public final Provider<BackendInteractor> syncTaskProvider;

  public final Provider<SchedulersProvider> schedulerProvider;

  public final Provider<BillingManager> backupProvider;

  public final Provider<AnalyticsTracker> observerProvider;

  public VaultManagerFactory(VaultModule module, Provider<Context> contextProvider,
      Provider<AlbumDbHelper> dbHelperProvider, Provider<DekStore> encryptorProvider,
      Provider<VaultPreferences> keyStoreProvider, Provider<MediaFileManager> fileStoreProvider,
      Provider<BackendInteractor> syncTaskProvider, Provider<SchedulersProvider> schedulerProvider,
      Provider<BillingManager> backupProvider, Provider<AnalyticsTracker> observerProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.dbHelperProvider = dbHelperProvider;
    this.encryptorProvider = encryptorProvider;
    this.keyStoreProvider = keyStoreProvider;
    this.fileStoreProvider = fileStoreProvider;
    this.syncTaskProvider = syncTaskProvider;
    this.schedulerProvider = schedulerProvider;
    this.backupProvider = backupProvider;
    this.observerProvider = observerProvider;
  }

  @Override
  public Object get() {
    // Providers are called left to right in the same order as provideVaultManager's parameters; if
    // any of them throws, the later providers do not run and no interactor is built.
    AlbumInteractor instance = module.provideVaultManager(contextProvider.get(),
        dbHelperProvider.get(), encryptorProvider.get(), keyStoreProvider.get(), fileStoreProvider.get(), syncTaskProvider.get(), schedulerProvider.get(), backupProvider.get(), observerProvider.get());
    Preconditions.checkNotNull(instance, "Cannot return null from a non-@Nullable @Provides method");
    return instance;
  }
}
