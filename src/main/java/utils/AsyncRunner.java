package utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.SparseArray;

import com.norbelor.kohar.MyApplication;
import com.norbelor.kohar.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;

import app.cache.DataCache;
import app.listeners.DataListener;
import app.listeners.PlaybackListener;
import models.Track;

/**
 * Small helpers shared by the screens: main-thread posting, screen density, installed packages,
 * YouTube ids, sharing a track and toggling a favorite.
 */
public class AsyncRunner {

    /**
     * Screen density, set by MyApplication when the app starts.
     */
    public static float density;

    private static final Pattern VIDEO_ID = Pattern.compile("(?:v=|youtu\\.be/|embed/)([\\w-]+)");

    /**
     * Runs the task on the main thread.
     */
    public static void post(Runnable task) {
        MyApplication.mainHandler.post(task);
    }

    public static int dpToPx(int dp) {
        return Math.round(dp * density);
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The id of a YouTube watch, short or embed link; any other text is taken as the id itself.
     */
    public static String parseVideoId(String url) {
        Matcher matcher = VIDEO_ID.matcher(url);
        return matcher.find() ? matcher.group(1) : url;
    }

    /**
     * Opens the share chooser with the track's title, performer and link.
     */
    public static void shareTrack(Context context, Track track) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, track.getName());
        intent.putExtra(Intent.EXTRA_TEXT, track.getName() + " - " + track.getPerformer() + "\n" + track.getStreamUrl());
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.app_name)));
    }

    /**
     * Flips the track's favorite flag, saves the favorite ids as a JSON array in the settings and
     * tells the screen, so its lists and icons are redrawn.
     */
    public static void toggleFavorite(Context context, Track track) {
        track.setFavorite(!track.isFavorite());
        SparseArray<String> favoriteIds = DataCache.getInstance().getFavoriteIds();
        if (track.isFavorite()) {
            favoriteIds.put(track.getId(), String.valueOf(track.getId()));
        } else {
            favoriteIds.remove(track.getId());
        }
        JSONArray json = new JSONArray();
        for (int i = 0; i < favoriteIds.size(); i++) {
            json.put(favoriteIds.keyAt(i));
        }
        AppSettings.setFavorites(context, json.toString());
        if (context instanceof DataListener) {
            ((DataListener) context).onDataChanged();
        }
        if (context instanceof PlaybackListener) {
            ((PlaybackListener) context).onFavoriteChanged();
        }
    }
}
