/*
 * Built with a single preferences provider. injectMembers throws NullPointerException on a null
 * activity and otherwise writes one get() result to prefManager.
 */
package app.core;

import com.quadevan.SplashActivity;

import app.vault.VaultPreferences;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Sets the SplashActivity's preferences, the only field it injects.
 */
public final class SplashActivityMembersInjector implements MembersInjector<SplashActivity> {
  public final Provider<VaultPreferences> prefsProvider;

  public SplashActivityMembersInjector(Provider<VaultPreferences> prefsProvider) {
    this.prefsProvider = prefsProvider;
  }

  @Override
  public void injectMembers(SplashActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The provider is asked again on every call, so injecting twice calls get() twice.
    instance.prefManager = prefsProvider.get();
  }
}
