package app.vault.provider;

import android.content.Context;

import app.core.AppUtil;
import p.v.v_2;
import q.c.b;
import v.a.a;

public final class AuthenticatorFactory implements b {
  public final VaultModule module;

  public final a<Context> contextProvider;

  public AuthenticatorFactory(VaultModule module, a<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  /**
   * Nothing is cached: every get() asks contextProvider again and receives a new AppUtil from
   * provideAuthenticator.
   */
  @Override
  public Object get() {
    AppUtil instance = module.provideAuthenticator(contextProvider.get());
    v_2.b(instance, "Cannot return null from a non-@Nullable @Provides method");
    return instance;
  }
}
