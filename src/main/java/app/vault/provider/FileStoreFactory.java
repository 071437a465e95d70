/*
 * Builds a MediaFileManager by handing a Context and the DekStore from encryptorProvider to
 * VaultModule.provideFileStore.
 */
package app.vault.provider;

import android.content.Context;

import app.vault.DekStore;
import app.vault.MediaFileManager;
import dagger.internal.Preconditions;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class FileStoreFactory implements Factory {
  public final VaultModule module;

  public final Provider<Context> contextProvider;

  /**
   * The DekStore passed as provideFileStore's second argument, taken once per get().
   */
  public final Provider<DekStore> encryptorProvider;

  public FileStoreFactory(VaultModule module, Provider<Context> contextProvider,
      Provider<DekStore> encryptorProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.encryptorProvider = encryptorProvider;
  }

  /**
   * Context is fetched before the cipher, and every call returns a new MediaFileManager holding whatever
   * encryptorProvider returned.
   */
  @Override
  public Object get() {
    MediaFileManager instance = module.provideFileStore(contextProvider.get(), encryptorProvider.get());
    // Throws NullPointerException with this message if provideFileStore ever returns null.
    Preconditions.checkNotNull(instance, "Cannot return null from a non-@Nullable @Provides method");
    return instance;
  }
}
