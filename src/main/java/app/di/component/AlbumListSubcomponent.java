package app.di.component;

/**
 * Returned by albumListSubcomponent and implemented by AlbumListSubcomponentImpl, which has its
 * own presenter provider.
 */
public interface AlbumListSubcomponent {
}
