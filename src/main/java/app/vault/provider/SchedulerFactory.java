package app.vault.provider;

import app.core.SchedulersProvider;
import p.v.v_2;
import q.c.b;

public final class SchedulerFactory implements b {
  public final VaultModule module;

  public SchedulerFactory(VaultModule module) {
    this.module = module;
  }

  /**
   * There are no dependencies, but each call still builds a new SchedulersProvider instead of
   * reusing one.
   */
  @Override
  public Object get() {
    SchedulersProvider instance = module.provideScheduler();
    v_2.b(instance, "Cannot return null from a non-@Nullable @Provides method");
    return instance;
  }
}
