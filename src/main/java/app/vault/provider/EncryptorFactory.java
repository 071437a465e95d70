package app.vault.provider;

import app.vault.DekStore;
import app.vault.VaultPreferences;
import dagger.internal.Preconditions;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class EncryptorFactory implements Factory {
  public final VaultModule module;

  public final Provider<VaultPreferences> keyStoreProvider;

  public EncryptorFactory(VaultModule module, Provider<VaultPreferences> keyStoreProvider) {
    this.module = module;
    this.keyStoreProvider = keyStoreProvider;
  }

  /**
   * The cipher is built only from VaultPreferences; every get() queries keyStoreProvider once and
   * returns a new DekStore.
   */
  @Override
  public Object get() {
    DekStore instance = module.provideEncryptor(keyStoreProvider.get());
    Preconditions.checkNotNull(instance, "Cannot return null from a non-@Nullable @Provides method");
    return instance;
  }
}
