package app.di.component;

/**
 * Returned by DaggerApplicationComponent.albumSubcomponent and implemented by
 * AlbumSubcomponentImpl.
 */
public interface AlbumSubcomponent {
}
