package app.vault.provider;

import android.content.Context;

import app.core.AnalyticsTracker;
import app.core.SchedulersProvider;
import app.vault.AesKeyCipher;
import app.vault.AlbumDbHelper;
import app.vault.AlbumInteractor;
import app.vault.BackendInteractor;
import app.vault.BillingManager;
import app.vault.MediaVault;
import app.vault.VaultPreferences;
import p.v.v_2;
import q.c.b;
import v.a.a;

/**
 * Assembles AlbumInteractor from nine separate providers, with the fields in the same order as
 * provideVaultManager's parameter list.
 */
public final class VaultManagerFactory implements b {
  public final VaultModule module;

  public final a<Context> contextProvider;

  public final a<AlbumDbHelper> dbHelperProvider;

  public final a<AesKeyCipher> encryptorProvider;

  public final a<VaultPreferences> keyStoreProvider;

  public final a<MediaVault> fileStoreProvider;

  public final a<BackendInteractor> syncTaskProvider;

  public final a<SchedulersProvider> schedulerProvider;

  public final a<BillingManager> backupProvider;

  public final a<AnalyticsTracker> observerProvider;

  public VaultManagerFactory(VaultModule module, a<Context> contextProvider,
      a<AlbumDbHelper> dbHelperProvider, a<AesKeyCipher> encryptorProvider,
      a<VaultPreferences> keyStoreProvider, a<MediaVault> fileStoreProvider,
      a<BackendInteractor> syncTaskProvider, a<SchedulersProvider> schedulerProvider,
      a<BillingManager> backupProvider, a<AnalyticsTracker> observerProvider) {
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

  /**
   * All nine providers are queried once per call, left to right in parameter order, before
   * provideVaultManager runs. If any provider throws, the build stops and later providers are not
   * queried. Each call yields a new AlbumInteractor.
   */
  @Override
  public Object get() {
    AlbumInteractor instance = module.provideVaultManager(contextProvider.get(),
        dbHelperProvider.get(), encryptorProvider.get(), keyStoreProvider.get(), fileStoreProvider.get(), syncTaskProvider.get(), schedulerProvider.get(), backupProvider.get(), observerProvider.get());
    v_2.b(instance, "Cannot return null from a non-@Nullable @Provides method");
    return instance;
  }
}
