/*
 * Entry point that fills the dependencies of a PrefSecurityActivity.
 */
package app.di.component;

import com.quadevan.pref_security.PrefSecurityActivity;

public interface PrefSecuritySubcomponent {
  void inject(PrefSecurityActivity activity);
}
