package app.vault.provider;

import android.content.Context;

import app.core.AppUtil;
import app.core.IntentFactory;
import p.v.v_2;
import q.c.b;
import v.a.a;

public final class NotifierFactory implements b {
  public final VaultModule module;

  public final a<Context> contextProvider;

  public final a<AppUtil> authenticatorProvider;

  public NotifierFactory(VaultModule module, a<Context> contextProvider,
      a<AppUtil> authenticatorProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.authenticatorProvider = authenticatorProvider;
  }

  /**
   * IntentFactory takes an AppUtil, so each get() also asks authenticatorProvider, after
   * contextProvider, and the IntentFactory returned is always a new one.
   */
  @Override
  public Object get() {
    IntentFactory instance = module.provideNotifier(contextProvider.get(), authenticatorProvider.get());
    v_2.b(instance, "Cannot return null from a non-@Nullable @Provides method");
    return instance;
  }
}
