/*
 * Entry point that fills the dependencies of a LockScreenActivity.
 */
package app.di.component;

import com.quadevan.lock_screen.LockScreenActivity;

public interface LockScreenSubcomponent {
  void inject(LockScreenActivity activity);
}
