package app.vault.provider;

import android.content.Context;

import app.vault.VaultPreferences;
import p.v.v_2;
import q.c.b;
import v.a.a;

public final class SettingsFactory implements b {
  public final VaultModule module;

  public final a<Context> contextProvider;

  public SettingsFactory(VaultModule module, a<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  /**
   * VaultPreferences needs only a context, and each get() constructs a new one from a freshly
   * requested context.
   */
  @Override
  public Object get() {
    VaultPreferences instance = module.provideSettings(contextProvider.get());
    v_2.b(instance, "Cannot return null from a non-@Nullable @Provides method");
    return instance;
  }
}
