package app.di.component;

/**
 * Returned by lockScreenSubcomponent and implemented by LockScreenSubcomponentImpl.
 */
public interface LockScreenSubcomponent {
}
