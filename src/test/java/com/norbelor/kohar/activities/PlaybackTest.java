/*
 * Robolectric tests drive music playback from the music screen: the mini player, the media
 * notification, the player screen with timed lyrics, and favorites. setUp resets shared state
 * through ScreenTests.reset, opens MusicsPageActivity, waits for its tracks fragment and scrolls
 * until a second page brings the list to twelve tracks. PlayerManager is a shared singleton; its
 * private MediaPlayer and request headers are read by reflection, and clicks are followed by
 * draining the main looper. play() advances the virtual clock and then sleeps for real, because
 * the progress timer runs on real time.
 */
package com.norbelor.kohar.activities;

import static com.norbelor.kohar.ScreenTests.field;
import static com.norbelor.kohar.ScreenTests.list;
import static com.norbelor.kohar.ScreenTests.row;
import static com.norbelor.kohar.ScreenTests.text;
import static com.norbelor.kohar.ScreenTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norbelor.kohar.R;
import com.norbelor.kohar.ScreenTests;
import com.norbelor.kohar.manager.MusicPlayerService;
import com.norbelor.kohar.manager.PlayerManager;
import com.norbelor.kohar.manager.PlayerPrefs;

import java.time.Duration;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import utils.AppSettings;

/**
 * Playback from the music screen with the mini player and the media notification, the player
 * screen, and favorites, against the stand-in backend.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {

    /**
     * Kept as a controller, so the restart test can pause, stop and destroy the screen and then
     * replace it.
     */
    private ActivityController<MusicsPageActivity> screen;
    private RecyclerView tracks;

    @Before
    public void setUp() throws Exception {
        ScreenTests.reset();
        screen = Robolectric.buildActivity(MusicsPageActivity.class).setup();
        // The fragment field is filled asynchronously, so it is read only after it appears.
        waitFor(() -> field(screen.get(), "tracksFragment") != null);
        tracks = list(field(screen.get(), "tracksFragment"));
        // The first page must bring at least six rows; scrolling to row 5 then loads the next
        // page, for twelve tracks in all.
        waitFor(() -> tracks.getAdapter().getItemCount() >= 6);
        tracks.scrollToPosition(5);
        waitFor(() -> tracks.getAdapter().getItemCount() == 12);
    }

    private static MediaPlayer player() {
        // Reflects PlayerManager's private mediaPlayer field, which is null until the first track
        // is played.
        return field(PlayerManager.getInstance(), "mediaPlayer");
    }

    private static String title() {
        return PlayerManager.getInstance().getCurrentTrack().getName();
    }

    private void click(int id) {
        screen.get().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String label(int id) {
        return ((TextView) screen.get().findViewById(id)).getText().toString();
    }

    private int icon(View view) {
        // Reports which drawable resource the image was created from, so icons can be compared by
        // resource id.
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    /** Lets the player's clock run, then lets its real-time progress timer report. */
    private static void play(Duration time) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(time);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tapFirstTrack() throws Exception {
        row(tracks, 0).performClick();
        // Waits until a player exists and the shadow reports it really playing, not just prepared.
        waitFor(() -> player() != null && shadowOf(player()).isReallyPlaying());
    }

    @Test
    public void playsWithControlsNotificationAndMediaKeys() throws Exception {
        tapFirstTrack();
        // Preferences file "KOHAR_Player" in private mode; playback must have stored an access
        // token there and sent it as an "OAuth " authorization header.
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("KOHAR_Player", 0);
        String token = prefs.getString("accessToken", "");
        assertFalse(token.isEmpty());
        assertEquals("OAuth " + token, ScreenTests.<Map<String, String>>field(PlayerManager.getInstance(), "requestHeaders").get("Authorization"));
        assertEquals(View.VISIBLE, screen.get().findViewById(R.id.player).getVisibility());

        // After 65 s the labels read 1:05 spent and 2:29 left, a 3:34 track of 214 s. Seeking to
        // progress 50 then lands on 50% of 214000 ms, which is 107000 ms.
        play(Duration.ofSeconds(65));
        assertEquals("1:05", label(R.id.spentTime));
        assertEquals("2:29", label(R.id.remainedTime));
        screen.get().onProgressChanged(screen.get().findViewById(R.id.audio_progress), 50, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(107000, player().getCurrentPosition());

        // Pausing must swap the button icon to play.
        click(R.id.btn_play);
        assertTrue(PlayerManager.getInstance().isPaused());
        assertEquals(R.drawable.play, icon(screen.get().findViewById(R.id.btn_play)));
        // Tapping another row while paused starts that track and turns the icon back to pause.
        row(tracks, 1).performClick();
        waitFor(() -> shadowOf(player()).isReallyPlaying());
        // The song name view keeps its text in a private textView field, read here by reflection.
        assertEquals("Morning in Yerevan", ScreenTests.<TextView>field(screen.get().findViewById(R.id.songName), "textView").getText().toString());
        assertEquals(R.drawable.pause, icon(screen.get().findViewById(R.id.btn_play)));
        click(R.id.btn_play);
        assertEquals(R.drawable.play, icon(screen.get().findViewById(R.id.btn_play)));
        click(R.id.btn_play);
        assertFalse(PlayerManager.getInstance().isPaused());
        assertEquals(R.drawable.pause, icon(screen.get().findViewById(R.id.btn_play)));
        // From the second track, two backward presses land on "New Year Song" and two forward
        // presses return to the second track; skipping must not change the stored token.
        click(R.id.btn_backward);
        click(R.id.btn_backward);
        assertEquals("New Year Song", title());
        click(R.id.btn_forward);
        click(R.id.btn_forward);
        assertEquals("Morning in Yerevan", title());
        assertEquals(token, prefs.getString("accessToken", ""));

        // The service is created and started by hand, and the test waits until it has posted its
        // foreground notification.
        ServiceController<MusicPlayerService> controller = Robolectric.buildService(MusicPlayerService.class).create();
        MusicPlayerService service = controller.get();
        service.onStartCommand(new Intent(), 0, 1);
        waitFor(() -> shadowOf(service).getLastForegroundNotification() != null);
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals(title(), notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Orchestra and Choir", notification.extras.getString(Notification.EXTRA_TEXT));
        // The notification has three actions; the one at index 1 toggles pause and play each time
        // it is sent.
        assertEquals(3, notification.actions.length);
        notification.actions[1].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PlayerManager.getInstance().isPaused());
        notification.actions[1].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(PlayerManager.getInstance().isPaused());

        // Repeat and shuffle are saved to the player preferences as soon as they are clicked.
        click(R.id.btn_toggle);
        assertEquals(1, prefs.getInt("repeat", 0));
        click(R.id.btn_shuffle);
        assertTrue(prefs.getBoolean("shuffle", false));
        click(R.id.btn_forward);
        // With shuffle on, forward follows PlayerPrefs.shuffledPlaylist; here it lands on the
        // entry at index 2.
        assertEquals(PlayerPrefs.shuffledPlaylist.get(2), PlayerManager.getInstance().getCurrentTrack());
        // a shuffled order that puts the playing track next has forward pause it
        if (PlayerManager.getInstance().isPaused()) click(R.id.btn_play);

        // paused, the notification is posted again with the same media session; one posted by a
        // service started while paused goes with that service
        NotificationManager manager = service.getSystemService(NotificationManager.class);
        // Pausing through the notification reposts it under the same id with the play icon and the
        // same media session as the first one.
        notification.actions[1].actionIntent.send();
        waitFor(() -> shadowOf(manager).getNotification(153759).actions[1].getIcon().getResId() == R.drawable.play_btn_normal);
        assertEquals(notification.extras.get(Notification.EXTRA_MEDIA_SESSION),
                shadowOf(manager).getNotification(153759).extras.get(Notification.EXTRA_MEDIA_SESSION));
        // After the first service is destroyed, a newly started one posts exactly one
        // notification, and destroying it removes that notification.
        controller.destroy();
        ServiceController<MusicPlayerService> started = Robolectric.buildService(MusicPlayerService.class).create().startCommand(0, 2);
        waitFor(() -> shadowOf(manager).getAllNotifications().size() == 1);
        started.destroy();
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
    }

    @Test
    public void playerScreenShowsTimedLyricsInTheSavedLanguage() throws Exception {
        // The saved language decides which lyrics and title are shown, so it is set before
        // playback.
        AppSettings.setLanguage(RuntimeEnvironment.getApplication(), "am");
        tapFirstTrack();
        click(R.id.player);
        Intent intent = shadowOf(screen.get()).getNextStartedActivity();
        PlayerPageActivity player = Robolectric.buildActivity(PlayerPageActivity.class, intent).setup().get();
        TextView lyrics = player.findViewById(R.id.lyricsText);
        // Lyrics arrive asynchronously, so the wait is on their first words, and the title follows
        // the saved language.
        waitFor(() -> lyrics.getText().toString().startsWith("Սարերը"));
        assertEquals("Սարերի երգը", ((TextView) player.findViewById(R.id.songNameL)).getText().toString());

        // After showing lyrics and 9 s of play, exactly one colored span marks the current line,
        // which starts at offset 0.
        player.findViewById(R.id.lyricsImage).performClick();
        play(Duration.ofSeconds(9));
        Spanned text = (Spanned) lyrics.getText();
        ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals(0, text.getSpanStart(spans[0]));

        // The translate button saves "en" and reloads the lyrics in English.
        player.findViewById(R.id.translateArm).performClick();
        assertEquals("en", AppSettings.getLanguage(RuntimeEnvironment.getApplication()));
        waitFor(() -> lyrics.getText().toString().startsWith("The mountains stand"));
        // to the next track and straight back: the next one's lyrics, still on their way, are not
        // taken for these
        player.findViewById(R.id.btn_forward).performClick();
        player.findViewById(R.id.btn_backward).performClick();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PlayerManager.getInstance().getCurrentTrack().getLyrics("en").toString().startsWith("The mountains stand"));

        // One more backward press reaches "New Year Song"; a player screen opened on it keeps its
        // progress bar visible.
        click(R.id.btn_backward);
        assertEquals("New Year Song", title());
        PlayerPageActivity noLyrics = Robolectric.buildActivity(PlayerPageActivity.class, intent).setup().get();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, noLyrics.findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void barStarOfThePlayingTrackOnAScreenStillAskingForFavorites() throws Exception {
        // Starring from the bar of a second screen, opened while the first track plays, must save
        // that track's id.
        tapFirstTrack();
        MusicsPageActivity again = Robolectric.buildActivity(MusicsPageActivity.class).setup().get();
        again.findViewById(R.id.favoriteImage).performClick();
        assertEquals("[1]", AppSettings.getFavorites(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void starredTrackIsListedAndKeptAfterRestart() throws Exception {
        // Starring row 0 saves "[1]", fills the star icon and adds the track to the favorites
        // list.
        row(tracks, 0).findViewById(R.id.favoriteImage).performClick();
        assertEquals("[1]", AppSettings.getFavorites(RuntimeEnvironment.getApplication()));
        assertEquals(R.drawable.ic_star_24dp, icon(row(tracks, 0).findViewById(R.id.favoriteImage)));
        RecyclerView favorites = list(field(screen.get(), "favoritesFragment"));
        waitFor(() -> favorites.getAdapter().getItemCount() == 1);
        assertEquals("Song of the Mountains", text(favorites, 0, R.id.trackName));

        // The screen is torn down and shared state is reset, so the favorites list below must come
        // from what was saved, not from memory.
        screen.pause().stop().destroy();
        ScreenTests.reset();
        screen = Robolectric.buildActivity(MusicsPageActivity.class).setup();
        waitFor(() -> field(screen.get(), "favoritesFragment") != null);
        RecyclerView restarted = list(field(screen.get(), "favoritesFragment"));
        waitFor(() -> restarted.getAdapter().getItemCount() == 1);
        assertEquals("Song of the Mountains", text(restarted, 0, R.id.trackName));
    }
}
