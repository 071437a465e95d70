/*
 * Builds an AppUtil by passing the Context from contextProvider to
 * VaultModule.provideAuthenticator, which constructs a new AppUtil on each get().
 */
package app.vault.provider;

import android.content.Context;

import app.core.AppUtil;
import dagger.internal.Preconditions;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class AuthenticatorFactory implements Factory {
  public final VaultModule module;

  public final Provider<Context> contextProvider;

  public AuthenticatorFactory(VaultModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public Object get() {
    AppUtil instance = module.provideAuthenticator(contextProvider.get());
    // provideAuthenticator uses new, so this null check cannot fail with the module as written.
    Preconditions.checkNotNull(instance, "Cannot return null from a non-@Nullable @Provides method");
    return instance;
  }
}
