/*
 * Supplies the application Context of the app held by VaultModule; each get() asks the app again
 * and throws NullPointerException with the given message if it gets null.
 */
package app.vault.provider;

import android.content.Context;

import dagger.internal.Preconditions;
import dagger.internal.Factory;

public final class ApplicationContextFactory implements Factory {
  public final VaultModule module;

  public ApplicationContextFactory(VaultModule module) {
    this.module = module;
  }

  @Override
  public Object get() {
    Context instance = module.app.getApplicationContext();
    Preconditions.checkNotNull(instance, "Cannot return null from a non-@Nullable @Provides method");
    return instance;
  }
}
