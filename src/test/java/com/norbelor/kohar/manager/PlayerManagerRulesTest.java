/*
 * Drives the PlayerManager singleton on Robolectric's ShadowMediaPlayer. setUp calls
 * ScreenTests.reset, builds three tracks and stores a token in PlayerPrefs that has not expired.
 * Each test then starts playback through start(), fires the player's completion or error listener
 * and idles the main looper before asserting. The static fields repeatMode and shuffleMode, and
 * PlayerPrefs.shuffledPlaylist, are changed in place by the tests.
 */
package com.norbelor.kohar.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Looper;

import com.norbelor.kohar.ScreenTests;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import models.Track;

/**
 * PlayerManager's repeat, wrap, shuffle, token and failed-stream rules, on a playlist of three
 * tracks.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerManagerRulesTest {

    /**
     * JUnit builds a new instance for each test, so tracks starts empty every time, while manager
     * is the one shared singleton.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private final PlayerManager manager = PlayerManager.getInstance();
    private final List<Track> tracks = new ArrayList<>();

    @Before
    public void setUp() {
        ScreenTests.reset();
        for (int id = 1; id <= 3; id++) {
            // Stream URLs end in 2001, 2002 and 2003, so each track gives the media player its own
            // source; 214000 is also the duration the error test gives ShadowMediaPlayer.
            tracks.add(new Track(id, "t" + id, "", "https://api.soundcloud.com/tracks/200" + id + "/stream", "", "", 1, 214000, false, false));
        }
        // The token lasts 3600000 ms from now, so the first start needs no fetch; the token test
        // moves the start time back 3600001 ms, one past that lifetime, to make it expire.
        PlayerPrefs.saveAccessToken(app, "valid");
        PlayerPrefs.saveExpireTime(app, 3600000);
        PlayerPrefs.saveTokenStartTime(app, System.currentTimeMillis());
    }

    /**
     * setPlaylist posts part of its work to the main looper, so idle() runs it before anything is
     * asserted.
     */
    private void start(int index) {
        manager.setPlaylist(tracks, tracks.get(index));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Read anew on each call instead of being kept, so every assertion sees the player the manager
     * holds at that moment.
     */
    private MediaPlayer player() {
        return ScreenTests.field(manager, "mediaPlayer");
    }

    private void complete() {
        shadowOf(player()).invokeCompletionListener();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void repeatModesOnCompletionAndWrap() {
        // Before repeatMode is set, finishing the last of the three tracks stops there: the same
        // track stays current, paused and rewound to position 0.
        start(2);
        complete();
        assertEquals(tracks.get(2), manager.getCurrentTrack());
        assertTrue(manager.isPaused());
        assertEquals(0, player().getCurrentPosition());

        // repeatMode 2 plays the finished track again, so the track stays the same and the player
        // keeps playing.
        PlayerManager.repeatMode = 2;
        manager.playIfAllowed(tracks.get(2));
        complete();
        assertEquals(tracks.get(2), manager.getCurrentTrack());
        assertTrue(shadowOf(player()).isReallyPlaying());

        // repeatMode 1 wraps from index 2 to index 0 on completion, and playPrevious from index 0
        // wraps back to index 2.
        PlayerManager.repeatMode = 1;
        complete();
        assertEquals(tracks.get(0), manager.getCurrentTrack());
        manager.playPrevious();
        assertEquals(tracks.get(2), manager.getCurrentTrack());
    }

    @Test
    public void shuffleOrderIsBuiltOnceAndFollowed() {
        // The second call leaves PlayerPrefs.shuffledPlaylist as the first call built it, compared
        // here against a copy taken before that call.
        PlayerManager.shuffle(tracks);
        List<Track> order = new ArrayList<>(PlayerPrefs.shuffledPlaylist);
        assertEquals(new HashSet<>(tracks), new HashSet<>(order));
        PlayerManager.shuffle(tracks);
        assertEquals(order, PlayerPrefs.shuffledPlaylist);

        // With shuffleMode on, playIndex is 0 after start(1), and playNext moves to order.get(1)
        // of the order built above, not to tracks.get(2).
        PlayerManager.shuffleMode = true;
        start(1);
        assertEquals(0, manager.playIndex);
        manager.playNext();
        assertEquals(order.get(1), manager.getCurrentTrack());
    }

    @Test
    public void aStreamThatFailsToPrepareLetsTheNextPlayThrough() {
        // A preparation delay of -1 keeps the first stream from ever finishing prepare; the error
        // listener then fails it.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(214000, -1));
        start(0);
        // The next source is given a delay of 0, so it prepares at once, and the second track must
        // play even though the first one failed.
        shadowOf(player()).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, -1005);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(214000, 0));
        manager.playIfAllowed(tracks.get(1));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(tracks.get(1), manager.getCurrentTrack());
        assertTrue(shadowOf(player()).isReallyPlaying());
    }

    @Test
    public void tokenIsFetchedOnlyWhenExpired() throws Exception {
        start(0);
        assertEquals("valid", PlayerPrefs.getAccessToken(app));
        assertTrue(shadowOf(player()).isReallyPlaying());

        // 3600001 ms back is one past the stored lifetime, so playNext must fetch a token before
        // the next track can play.
        PlayerPrefs.saveTokenStartTime(app, System.currentTimeMillis() - 3600001);
        manager.playNext();
        assertEquals(tracks.get(1), manager.getCurrentTrack());
        ScreenTests.waitFor(() -> shadowOf(player()).isReallyPlaying());
        assertNotEquals("valid", PlayerPrefs.getAccessToken(app));
        // 3600000 ms is the 3600 seconds that the token reply gives as expires_in.
        assertEquals(3600000, PlayerPrefs.getExpireTime(app));
        assertFalse(PlayerPrefs.getRefreshToken(app).isEmpty());
        // The Authorization header used for the stream requests must carry the new token as well,
        // not the old one.
        assertNotEquals("valid", ScreenTests.<java.util.Map<String, String>>field(manager, "requestHeaders").get("Authorization"));

        // two quick taps while the token is expired, each fetching one: the last tapped plays (a
        // device's player refuses a second source while it prepares)
        shadowOf(player()).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        // A start time of 0 makes the token expired for both of the setPlaylist calls that follow.
        PlayerPrefs.saveTokenStartTime(app, 0);
        manager.setPlaylist(tracks, tracks.get(0));
        manager.setPlaylist(tracks, tracks.get(2));
        // This wait ends on the first token stored and any track playing, which can still be the
        // first track tapped.
        ScreenTests.waitFor(() -> PlayerPrefs.getTokenStartTime(app) > 0 && shadowOf(player()).isReallyPlaying());
        // The pause and idle() let the second fetch and any posted work finish, so the final check
        // sees which track won in the end.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(tracks.get(2), manager.getCurrentTrack());
        assertTrue(shadowOf(player()).isReallyPlaying());
    }
}
