/*
 * Supplies a SchedulersProvider from VaultModule.provideScheduler, which takes no inputs and
 * creates a new instance on every get() call.
 */
package app.vault.provider;

import app.core.SchedulersProvider;
import dagger.internal.Preconditions;
import dagger.internal.Factory;

public final class SchedulerFactory implements Factory {
  public final VaultModule module;

  public SchedulerFactory(VaultModule module) {
    this.module = module;
  }

  @Override
  public Object get() {
    SchedulersProvider instance = module.provideScheduler();
    Preconditions.checkNotNull(instance, "Cannot return null from a non-@Nullable @Provides method");
    return instance;
  }
}
