package com.norbelor.kohar;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.google.android.material.snackbar.Snackbar;
import com.norbelor.kohar.manager.PlayerManager;
import com.norbelor.kohar.manager.PlayerPrefs;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import app.api.RequestManager;
import app.cache.DataCache;

/**
 * Shared steps of the screen, player and manager tests: waiting for the stand-in backend's
 * answers, the app's static state, private fields, rows of lists and taps on them.
 */
public final class ScreenTests {

    private ScreenTests() {}

    /**
     * Runs the main looper, with short real pauses for network replies, until the condition holds,
     * then once more, so that what the answer posted is handled too. The clock stays where it is.
     */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** As waitFor, but moves the main looper's clock on 50 ms a round, so that delayed work runs too. */
    public static void waitForAdvancingClock(BooleanSupplier condition) {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** The body of a GET request, e.g. to the stand-in backend. */
    public static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes());
        }
    }

    /** Clears what the app keeps in static fields, and gives every stream a duration of 214 s. */
    public static void reset() {
        // an answer meant for the previous test's screen would fill the track cache again
        ScreenTests.<RequestQueue>field(RequestManager.getInstance(), "requestQueue").cancelAll(request -> true);
        PlayerManager.getInstance().stopPlayer(true);
        PlayerPrefs.currentTrack = null;
        PlayerPrefs.playlist.clear();
        PlayerPrefs.shuffledPlaylist.clear();
        PlayerManager.shuffleMode = false;
        PlayerManager.repeatMode = 0;
        PlayerManager.preparing = false;
        DataCache.getInstance().getTrackMap().clear();
        DataCache.getInstance().getFavoriteIds().clear();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(214000, 0));
    }

    /** Taps Retry on the snackbar that the app showed last. */
    public static void retry() {
        ScreenTests.<Snackbar>field(RequestManager.getInstance(), "snackbar").getView()
                .findViewById(com.google.android.material.R.id.snackbar_action).performClick();
    }

    /** A private field of the screen or manager under test. */
    public static <T> T field(Object owner, String name) {
        return ReflectionHelpers.getField(owner, name);
    }

    public static RecyclerView list(Object fragment) {
        return ((Fragment) fragment).requireView().findViewById(R.id.newsRecyclerView);
    }

    /** The row at the position, scrolled to and laid out. */
    public static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        // idle() does not always reach the layout pass the scroll asks for: run it here
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static String text(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    /** A finger's tap, for lists that listen through ItemClickListener. */
    public static void tap(RecyclerView list, int position) {
        View child = row(list, position);
        float x = child.getX() + child.getWidth() / 2f;
        float y = child.getY() + child.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
