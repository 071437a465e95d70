/*
 * Entry point that fills the dependencies of a PinFragment.
 */
package app.di.component;

import app.pin.PinFragment;

public interface ImageSubcomponent {
  void inject(PinFragment fragment);
}
