package app.di.component;

/**
 * Returned by prefSecuritySubcomponent and implemented by PrefSecuritySubcomponentImpl around a
 * SensorContextHolder.
 */
public interface PrefSecuritySubcomponent {
}
