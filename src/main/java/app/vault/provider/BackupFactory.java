/*
 * Builds a BillingManager from a Context and a VaultPreferences through VaultModule.provideBackup,
 * which constructs a new one on each get().
 */
package app.vault.provider;

import android.content.Context;

import app.vault.BillingManager;
import app.vault.VaultPreferences;
import dagger.internal.Preconditions;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class BackupFactory implements Factory {
  public final VaultModule module;

  public final Provider<Context> contextProvider;

  /**
   * Supplies the VaultPreferences passed to provideBackup; both providers are queried once per
   * get(), Context first, because Java evaluates arguments left to right.
   */
  public final Provider<VaultPreferences> keyStoreProvider;

  public BackupFactory(VaultModule module, Provider<Context> contextProvider,
      Provider<VaultPreferences> keyStoreProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.keyStoreProvider = keyStoreProvider;
  }

  @Override
  public Object get() {
    BillingManager instance = module.provideBackup(contextProvider.get(), keyStoreProvider.get());
    Preconditions.checkNotNull(instance, "Cannot return null from a non-@Nullable @Provides method");
    return instance;
  }
}
