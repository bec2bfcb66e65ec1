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

import com.norbelor.kohar.manager.PlayerManager;
import com.norbelor.kohar.manager.PlayerPrefs;

import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import app.cache.DataCache;

/**
 * Shared steps of the music and player tests.
 */
public final class MusicTests {

    private MusicTests() {}

    /** Runs the main looper, with short real pauses for network replies, until the condition holds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Clears what the app keeps in static fields, and gives every stream a duration of 214 s. */
    public static void reset() {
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

    /** A private field of the screen or manager under test. */
    public static <T> T field(Object owner, String name) {
        return ReflectionHelpers.getField(owner, name);
    }

    public static RecyclerView list(Object fragment) {
        return ((Fragment) fragment).requireView().findViewById(R.id.newsRecyclerView);
    }

    public static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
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
