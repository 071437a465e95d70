package app.di.component;

/**
 * Returned by imageSubcomponent and implemented by ImageSubcomponentImpl around a SensorSettings.
 */
public interface ImageSubcomponent {
}
