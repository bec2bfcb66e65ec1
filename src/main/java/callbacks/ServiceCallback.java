package callbacks;

import android.graphics.Bitmap;

import models.Track;

/**
 * Told on the main thread when a track's artwork has been loaded or could not be.
 */
public interface ServiceCallback {

    void onImageLoaded(Track track, Bitmap artwork);

    void onImageLoadFailed(Track track);
}
