/*
 * Sets a PremiumFragment's billing manager, schedulers provider and preferences from providers
 * fixed at construction. One injector can serve many fragments, because each injectMembers call
 * asks all three providers again.
 */
package app.cymelor;

import app.core.SchedulersProvider;
import app.vault.BillingManager;
import app.vault.VaultPreferences;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Fills the injectable fields of a PremiumFragment from three providers, calling get() once per
 * field on each injection.
 */
public final class PremiumFragmentMembersInjector implements MembersInjector<PremiumFragment> {
  public final Provider<BillingManager> billingHelperProvider;

  public final Provider<SchedulersProvider> schedulersFactoryProvider;

  public final Provider<VaultPreferences> prefManagerProvider;

  public PremiumFragmentMembersInjector(
      Provider<BillingManager> billingHelperProvider,
      Provider<SchedulersProvider> schedulersFactoryProvider,
      Provider<VaultPreferences> prefManagerProvider) {
    this.billingHelperProvider = billingHelperProvider;
    this.schedulersFactoryProvider = schedulersFactoryProvider;
    this.prefManagerProvider = prefManagerProvider;
  }

  @Override
  public void injectMembers(PremiumFragment instance) {
    // Null is refused before any provider is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Order follows the constructor. A throwing get() leaves the later fields unset.
    instance.billingHelper = billingHelperProvider.get();
    instance.schedulersFactory = schedulersFactoryProvider.get();
    instance.prefManager = prefManagerProvider.get();
  }
}
