/*
 * Creates an AlbumDbHelper for the Context from contextProvider through
 * VaultModule.provideDbHelper; each get() queries the provider once and gets a fresh helper.
 */
package app.vault.provider;

import android.content.Context;

import app.vault.AlbumDbHelper;
import dagger.internal.Preconditions;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class DbHelperFactory implements Factory {
  public final VaultModule module;

  public final Provider<Context> contextProvider;

  public DbHelperFactory(VaultModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public Object get() {
    AlbumDbHelper instance = module.provideDbHelper(contextProvider.get());
    // Throws NullPointerException with this message if the module returns null; provideDbHelper
    // uses new, so as written it does not.
    Preconditions.checkNotNull(instance, "Cannot return null from a non-@Nullable @Provides method");
    return instance;
  }
}
