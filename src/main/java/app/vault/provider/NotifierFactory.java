/*
 * Builds an IntentFactory from a Context and an AppUtil through VaultModule.provideNotifier, which
 * constructs a new IntentFactory on each get().
 */
package app.vault.provider;

import android.content.Context;

import app.core.AppUtil;
import app.core.IntentFactory;
import dagger.internal.Preconditions;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class NotifierFactory implements Factory {
  public final VaultModule module;

  public final Provider<Context> contextProvider;

  /**
   * Supplies the AppUtil, the type AuthenticatorFactory produces; it is queried after the Context
   * because Java evaluates arguments left to right.
   */
  public final Provider<AppUtil> authenticatorProvider;

  public NotifierFactory(VaultModule module, Provider<Context> contextProvider,
      Provider<AppUtil> authenticatorProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.authenticatorProvider = authenticatorProvider;
  }

  @Override
  public Object get() {
    IntentFactory instance = module.provideNotifier(contextProvider.get(), authenticatorProvider.get());
    Preconditions.checkNotNull(instance, "Cannot return null from a non-@Nullable @Provides method");
    return instance;
  }
}
