/*
 * Built with one preferences provider. Each injectMembers call refuses a null dialog and otherwise
 * stores a new get() result in prefManager.
 */
package app.dialogs;

import app.vault.VaultPreferences;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Fills the injectable field of a SignInOfferDialog, calling get() on each injection.
 */
public final class SignInOfferDialogMembersInjector
    implements MembersInjector<SignInOfferDialog> {
  public final Provider<VaultPreferences> prefManagerProvider;

  public SignInOfferDialogMembersInjector(Provider<VaultPreferences> prefManagerProvider) {
    this.prefManagerProvider = prefManagerProvider;
  }

  @Override
  public void injectMembers(SignInOfferDialog instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Injecting again overwrites prefManager with another get() result.
    instance.prefManager = prefManagerProvider.get();
  }
}
