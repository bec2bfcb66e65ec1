package app.listeners;

/**
 * Told when the photo shown by the viewer is tapped.
 */
public interface PhotoViewerCallback {

    void onPhotoViewerTap();
}
