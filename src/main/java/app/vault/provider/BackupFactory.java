package app.vault.provider;

import android.content.Context;

import app.vault.BillingManager;
import app.vault.VaultPreferences;
import p.v.v_2;
import q.c.b;
import v.a.a;

public final class BackupFactory implements b {
  public final VaultModule module;

  public final a<Context> contextProvider;

  public final a<VaultPreferences> keyStoreProvider;

  public BackupFactory(VaultModule module, a<Context> contextProvider,
      a<VaultPreferences> keyStoreProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.keyStoreProvider = keyStoreProvider;
  }

  /**
   * Each get() builds a new BillingManager from fresh provider calls, and Java's left-to-right
   * argument order queries the context before the key store.
   */
  @Override
  public Object get() {
    BillingManager instance = module.provideBackup(contextProvider.get(), keyStoreProvider.get());
    v_2.b(instance, "Cannot return null from a non-@Nullable @Provides method");
    return instance;
  }
}
