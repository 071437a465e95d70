package app.bitmap;

/**
 * <p>
 * Marker interface implemented by bitmap-backed drawables.
 * </p>
 */
public interface ImageMarker {
}
