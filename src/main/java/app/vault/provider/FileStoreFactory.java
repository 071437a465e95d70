package app.vault.provider;

import android.content.Context;

import app.vault.AesKeyCipher;
import app.vault.MediaVault;
import p.v.v_2;
import q.c.b;
import v.a.a;

public final class FileStoreFactory implements b {
  public final VaultModule module;

  public final a<Context> contextProvider;

  public final a<AesKeyCipher> encryptorProvider;

  public FileStoreFactory(VaultModule module, a<Context> contextProvider,
      a<AesKeyCipher> encryptorProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.encryptorProvider = encryptorProvider;
  }

  /**
   * Context is fetched before the cipher, and every call returns a new MediaVault holding whatever
   * encryptorProvider returned.
   */
  @Override
  public Object get() {
    MediaVault instance = module.provideFileStore(contextProvider.get(), encryptorProvider.get());
    v_2.b(instance, "Cannot return null from a non-@Nullable @Provides method");
    return instance;
  }
}
