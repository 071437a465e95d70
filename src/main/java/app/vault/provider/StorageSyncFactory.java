/*
 * Builds an IntruderCamera directly, without VaultModule, from the Context in a
 * ResourceContextHolder, a VaultPreferences and a MediaFileManager.
 */
package app.vault.provider;

import app.security.IntruderCamera;
import app.vault.MediaFileManager;
import app.vault.VaultPreferences;
import dagger.internal.Preconditions;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class StorageSyncFactory implements Factory {
  public final ResourceContextHolder holder;

  public final Provider<VaultPreferences> keyStoreProvider;

  public final Provider<MediaFileManager> fileStoreProvider;

  public StorageSyncFactory(ResourceContextHolder holder,
      Provider<VaultPreferences> keyStoreProvider, Provider<MediaFileManager> fileStoreProvider) {
    this.holder = holder;
    this.keyStoreProvider = keyStoreProvider;
    this.fileStoreProvider = fileStoreProvider;
  }

  @Override
  public Object get() {
    // The holder's public context field is read on each get(), so replacing it after construction
    // changes the Context that later cameras receive.
    ResourceContextHolder contextHolder = holder;
    // Both providers are queried once per get(), preferences first, matching the constructor's
    // argument order.
    VaultPreferences keyStore = keyStoreProvider.get();
    MediaFileManager fileStore = fileStoreProvider.get();
    IntruderCamera instance = new IntruderCamera(contextHolder.context, keyStore, fileStore);
    Preconditions.checkNotNull(instance, "Cannot return null from a non-@Nullable @Provides method");
    return instance;
  }
}
