/*
 * Creates a VaultPreferences for the Context from contextProvider through
 * VaultModule.provideSettings; each get() yields a new instance.
 */
package app.vault.provider;

import android.content.Context;

import app.vault.VaultPreferences;
import dagger.internal.Preconditions;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class SettingsFactory implements Factory {
  public final VaultModule module;

  public final Provider<Context> contextProvider;

  public SettingsFactory(VaultModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public Object get() {
    // VaultPreferences is the type requested through the keyStoreProvider fields of the encryptor,
    // backup, storage and sensor pipeline factories.
    VaultPreferences instance = module.provideSettings(contextProvider.get());
    Preconditions.checkNotNull(instance, "Cannot return null from a non-@Nullable @Provides method");
    return instance;
  }
}
