package app.vault.provider;

import app.vault.AesKeyCipher;
import app.vault.VaultPreferences;
import p.v.v_2;
import q.c.b;
import v.a.a;

public final class EncryptorFactory implements b {
  public final VaultModule module;

  public final a<VaultPreferences> keyStoreProvider;

  public EncryptorFactory(VaultModule module, a<VaultPreferences> keyStoreProvider) {
    this.module = module;
    this.keyStoreProvider = keyStoreProvider;
  }

  /**
   * The cipher is built only from VaultPreferences; every get() queries keyStoreProvider once and
   * returns a new AesKeyCipher.
   */
  @Override
  public Object get() {
    AesKeyCipher instance = module.provideEncryptor(keyStoreProvider.get());
    v_2.b(instance, "Cannot return null from a non-@Nullable @Provides method");
    return instance;
  }
}
