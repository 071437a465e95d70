/*
 * Built with one preferences provider. Each injectMembers call refuses a null dialog and otherwise
 * stores a new get() result in prefManager.
 */
package app.dialogs;

import app.vault.VaultPreferences;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Fills the injectable field of an IntruderWarningDialog, calling get() on each injection.
 */
public final class IntruderWarningDialogMembersInjector
    implements MembersInjector<IntruderWarningDialog> {
  public final Provider<VaultPreferences> prefManagerProvider;

  public IntruderWarningDialogMembersInjector(Provider<VaultPreferences> prefManagerProvider) {
    this.prefManagerProvider = prefManagerProvider;
  }

  @Override
  public void injectMembers(IntruderWarningDialog instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Repeated injection asks the provider again each time.
    instance.prefManager = prefManagerProvider.get();
  }
}
