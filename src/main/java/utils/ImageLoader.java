package utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.norbelor.kohar.R;
import com.norbelor.kohar.customviews.ImageViewWP;
import com.norbelor.kohar.customviews.TouchImageViewWP;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import callbacks.ServiceCallback;
import models.Track;

/**
 * Downloads images on background threads and hands them to their views on the main thread.
 * A view shows the cover placeholder with its progress view until its image arrives.
 */
public class ImageLoader {

    private static final ImageLoader instance = new ImageLoader();

    /**
     * Daemon threads, so a pending download never keeps the process alive.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(3, task -> {
        Thread thread = new Thread(task, "ImageLoader");
        thread.setDaemon(true);
        return thread;
    });

    private ImageLoader() {}

    public static ImageLoader getInstance() {
        return instance;
    }

    /**
     * The url is kept as the view's tag, so a recycled row shows only the image it asked for last.
     */
    public void load(final String url, final ImageViewWP view) {
        view.setTag(url);
        view.setImageResourceTemp(R.drawable.cover);
        executor.execute(() -> {
            final Bitmap bitmap = download(url);
            AsyncRunner.post(() -> {
                if (url.equals(view.getTag())) {
                    if (bitmap != null) {
                        view.setImageBitmap(bitmap);
                    } else {
                        view.setImageResource(R.drawable.cover);
                    }
                }
            });
        });
    }

    /**
     * The photo viewer keeps its progress view until the photo arrives.
     */
    public void loadFullImage(final String url, final TouchImageViewWP view) {
        executor.execute(() -> {
            final Bitmap bitmap = download(url);
            AsyncRunner.post(() -> {
                if (bitmap != null) {
                    view.setImageBitmap(bitmap);
                } else {
                    view.setImageResource(R.drawable.icon_empty);
                }
            });
        });
    }

    /**
     * Loads a track's artwork for the player service and reports back with the same track.
     */
    public void load(final String url, final Track track, final ServiceCallback callback) {
        executor.execute(() -> {
            final Bitmap bitmap = download(url);
            AsyncRunner.post(() -> {
                if (bitmap != null) {
                    callback.onImageLoaded(track, bitmap);
                } else {
                    callback.onImageLoadFailed(track);
                }
            });
        });
    }

    /**
     * Null when the image cannot be fetched or decoded.
     */
    private Bitmap download(String url) {
        try (InputStream in = new URL(url).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }
}
