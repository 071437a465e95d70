package app.vault.provider;

import android.content.Context;

import p.v.v_2;
import q.c.b;

public final class ApplicationContextFactory implements b {
  public final VaultModule module;

  public ApplicationContextFactory(VaultModule module) {
    this.module = module;
  }

  /**
   * Returns the process-wide application context, not the app object itself, read again per call.
   */
  @Override
  public Object get() {
    Context instance = module.app.getApplicationContext();
    v_2.b(instance, "Cannot return null from a non-@Nullable @Provides method");
    return instance;
  }
}
