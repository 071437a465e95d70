package app.vault.provider;

import app.security.IntruderCamera;
import app.vault.MediaVault;
import app.vault.VaultPreferences;
import p.v.v_2;
import q.c.b;
import v.a.a;

public final class StorageSyncFactory implements b {
  public final ResourceContextHolder holder;

  public final a<VaultPreferences> keyStoreProvider;

  public final a<MediaVault> fileStoreProvider;

  public StorageSyncFactory(ResourceContextHolder holder,
      a<VaultPreferences> keyStoreProvider, a<MediaVault> fileStoreProvider) {
    this.holder = holder;
    this.keyStoreProvider = keyStoreProvider;
    this.fileStoreProvider = fileStoreProvider;
  }

  /**
   * The context comes from the holder at call time. The key store is fetched before the file
   * store, matching IntruderCamera's constructor order, and each call yields a new IntruderCamera.
   */
  @Override
  public Object get() {
    ResourceContextHolder contextHolder = holder;
    VaultPreferences keyStore = keyStoreProvider.get();
    MediaVault fileStore = fileStoreProvider.get();
    IntruderCamera instance = new IntruderCamera(contextHolder.context, keyStore, fileStore);
    v_2.b(instance, "Cannot return null from a non-@Nullable @Provides method");
    return instance;
  }
}
