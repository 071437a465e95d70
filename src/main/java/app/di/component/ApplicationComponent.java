package app.di.component;

/**
 * Implemented by DaggerApplicationComponent, which is built from a Builder holding a VaultModule.
 */
public interface ApplicationComponent {
}
