/*
 * Drives one MediaPlayer that streams the current track with an OAuth header and walks the plain
 * or shuffled playlist held in PlayerPrefs. playTrack is the hub: for the current track it toggles
 * pause and resume. For any other track it stops the player, sets PlayerPrefs.currentTrack, and
 * either prepares the source at once or first fetches a new token on a background thread and posts
 * prepareSource to the main looper. Preparation is asynchronous, and the static preparing flag
 * blocks play and pause requests until onPrepared or onPlayerError clears it. A 200 ms Timer feeds
 * progress into the current track and EVENT_PROGRESS, and completion advances through playNext
 * according to repeatMode.
 */
package com.norbelor.kohar.manager;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.norbelor.kohar.MyApplication;
import com.norbelor.kohar.R;

import app.api.RequestManager;

import models.Track;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import logging.Logger;

import utils.AsyncRunner;

import org.json.JSONObject;

import okhttp3.FormBody;

public class PlayerManager implements SensorEventListener {
    /**
     * Read from prefs when the class loads. playNext treats 2 as repeat the current track and 0 as
     * stop at the end of the list; any other value wraps to index 0.
     */
    public static int repeatMode = PlayerPrefs.getRepeatMode(MyApplication.getInstance());
    /**
     * When true, next and previous walk PlayerPrefs.shuffledPlaylist, and setPlaylist starts
     * playIndex at 0.
     */
    public static boolean shuffleMode;
    /**
     * Set just before prepareAsync and cleared in onPrepared or onPlayerError; while true,
     * playIfAllowed and pausePlayback return early and the progress task skips its tick.
     */
    public static boolean preparing;
    private static volatile PlayerManager instance = null;
    /**
     * Refilled on every prepareSource so the current stored access token goes with each stream
     * request.
     */
    private final Map<String, String> requestHeaders = new HashMap<>();
    private final Object timerLock = new Object(); // used to synchronize the progressTimer operations
    private final Object timerTaskLock = new Object(); // used to synchronize within the TimerTask
    /**
     * Index into whichever list shuffleMode selects.
     */
    public int playIndex;
    private boolean paused = false;
    private MediaPlayer mediaPlayer = null;
    /**
     * Highest position in ms already reported; a tick that does not pass it is dropped. Reset to 0
     * on a new track and set by seek.
     */
    private int lastPosition = 0;
    private Timer progressTimer = null;
    /**
     * While nonzero, each progress tick only decrements it and reports nothing.
     */
    private int skipTicks = 0;

    //to get the singleton instance
    public static PlayerManager getInstance() {
        PlayerManager localInstance = instance;
        if (localInstance == null) {
            synchronized (PlayerManager.class) {
                localInstance = instance;
                if (localInstance == null) {
                    instance = localInstance = new PlayerManager();
                }
            }
        }
        return localInstance;
    }

    /**
     * Needs PlayerPrefs.currentTrack to be non-null. The player and its three listeners are built
     * once and then reused. An IllegalArgumentException or IOException releases the player and
     * clears currentTrack, so the next play builds a fresh player.
     */
    private void prepareSource() {
        try {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setOnCompletionListener(mp -> onTrackCompleted(mp));
                mediaPlayer.setOnErrorListener((mp, what, extra) -> onPlayerError(mp, what, extra));
                mediaPlayer.setOnPreparedListener(mp -> onPrepared(mp));
            }

            requestHeaders.clear();
            requestHeaders.put("accept", "application/json; charset=utf-8");
            requestHeaders.put("Authorization", "OAuth " + PlayerPrefs.getAccessToken(MyApplication.getInstance()));
            // Back to idle first: two quick plays that each fetched a token both arrive here.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(MyApplication.getInstance(), Uri.parse(PlayerPrefs.currentTrack.getStreamUrl()), requestHeaders);
            Logger.log("mediaPlayer", "in2");
            // Set before prepareAsync so play and pause requests are held off from the moment
            // loading starts; loading listeners get the track through onStateChanged.
            preparing = true;
            PlayerEvents.getInstance().dispatchEvent(PlayerEvents.EVENT_LOADING, PlayerPrefs.currentTrack);
            mediaPlayer.prepareAsync();
        } catch (IllegalArgumentException | IOException e) {
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
                paused = false;
                PlayerPrefs.currentTrack = null;
            }
            e.printStackTrace();
        }
    }

    /**
     * Resume a paused track and set paused = false
     */
    private void resume() {
        try {
            startProgressTimer();
            if (mediaPlayer != null) {
                mediaPlayer.start();
            }
            paused = false;
            PlayerEvents.getInstance().dispatchEvent(PlayerEvents.EVENT_STATE, PlayerPrefs.currentTrack.getId());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shuffle the play list
     */
    public static void shuffle(List<Track> list) {

        if (PlayerPrefs.shuffledPlaylist.isEmpty()) {
            ArrayList<Track> arrayList = new ArrayList<>(list);
            int size = arrayList.size();
            Random random = new Random();
            random.nextInt();
            for (int i = 0; i < size; i++) {
                int change = i + random.nextInt(size - i);
                swap(arrayList, i, change);
            }
            PlayerPrefs.shuffledPlaylist = arrayList;
        }
    }

    /**
     * Starts the media progress relevant timers
     */
    private void startProgressTimer() {
        // Cancelling any running timer first keeps at most one progress task alive; the new one
        // fires immediately and then every 200 ms.
        synchronized (timerLock) {
            if (progressTimer != null) {
                try {
                    progressTimer.cancel();
                    progressTimer = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            progressTimer = new Timer();
            progressTimer.schedule(new TimerTask() {
                // Example: position 30000 of duration 120000 gives progress 0.25, elapsedSeconds
                // 30 and elapsedMillis 30000.
                private void updateProgress() {
                    if (PlayerPrefs.currentTrack == null || mediaPlayer == null || preparing) {
                        return;
                    }

                    if (skipTicks != 0) {
                        skipTicks--;
                        return;
                    }
                    int currentPosition = mediaPlayer.getCurrentPosition();

                    float progress = currentPosition / (float) mediaPlayer.getDuration();
                    // A paused player, or a position that did not move forward, yields no update;
                    // the computed fraction is discarded.
                    if (currentPosition <= lastPosition) {
                        return;
                    }
                    lastPosition = currentPosition;
                    PlayerPrefs.currentTrack.progress = progress;
                    PlayerPrefs.currentTrack.elapsedSeconds = lastPosition / 1000;
                    PlayerPrefs.currentTrack.elapsedMillis = lastPosition;
                    PlayerEvents.getInstance().dispatchEvent(PlayerEvents.EVENT_PROGRESS, PlayerPrefs.currentTrack.getId(), progress);
                }

                @Override
                public void run() {
                    synchronized (timerTaskLock) {
                        // The timer thread only posts; the update itself runs wherever AsyncRunner
                        // executes it.
                        AsyncRunner.post(this::updateProgress);
                    }
                }
            }, 0, 200);
        }
    }

    /**
     * Stop playing track progress timer
     */
    private void stopProgressTimer() {
        // Uses the same lock as startProgressTimer so a stop cannot interleave with a restart.
        synchronized (timerLock) {
            if (progressTimer != null) {
                try {
                    progressTimer.cancel();
                    progressTimer = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    //swapping two list items together
    private static void swap(ArrayList<Track> arrayList, int i, int change) {
        Track helper = arrayList.get(i);
        arrayList.set(i, arrayList.get(change));
        arrayList.set(change, helper);
    }

    /**
     * Requests a new access token, stores it and then prepares the current track
     *
     * @param mainHandler handler on which the track is prepared
     */
    private void fetchTokenThenPlay(Handler mainHandler) {
        JSONObject accessTokenResponse = requestAccessToken();
        PlayerPrefs.saveAccessToken(MyApplication.getInstance(), accessTokenResponse.optString("access_token", ""));
        PlayerPrefs.saveRefreshToken(MyApplication.getInstance(), accessTokenResponse.optString("refresh_token", ""));
        PlayerPrefs.saveExpireTime(MyApplication.getInstance(), accessTokenResponse.optLong("expires_in", 0) * 1000);
        PlayerPrefs.saveTokenStartTime(MyApplication.getInstance(), System.currentTimeMillis());
        mainHandler.post(() -> prepareSource());
    }

    /**
     * Event to trigger when the audio is finished playing
     */
    private void onTrackCompleted(MediaPlayer mp) {
        PlayerPrefs.currentTrack.progress = 0.0f;
        PlayerPrefs.currentTrack.elapsedSeconds = 0;
        if (!PlayerPrefs.playlist.isEmpty() && PlayerPrefs.playlist.size() > 1) {
            playNext(true);
        } else {
            stopPlayer(true);
        }
    }

    /**
     * Event to trigger when the audio stops playing due to
     * any reason
     */
    private static boolean onPlayerError(MediaPlayer mp, int what, int extra) {
        // A failed prepare never reaches onPrepared, so play and pause requests are let through again.
        preparing = false;
        boolean processed = false;
        if (extra == -1005) {
            Toast.makeText(MyApplication.getInstance(), R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
            processed = true;
        }
        return processed;
    }

    /**
     * Event to trigger when mediaPlayer is prepared
     */
    private void onPrepared(MediaPlayer mp) {
        mp.start();
        startProgressTimer();
        paused = false;
        lastPosition = 0;
        PlayerEvents.getInstance().dispatchEvent(PlayerEvents.EVENT_TRACK_CHANGED, PlayerPrefs.currentTrack);
        try {
            if (PlayerPrefs.currentTrack.progress != 0) {
                mp.seekTo((int) (mp.getDuration() * PlayerPrefs.currentTrack.progress));
            }
        } catch (Exception e) {
            PlayerPrefs.currentTrack.progress = 0;
            PlayerPrefs.currentTrack.elapsedSeconds = 0;
        }
        Intent controlPanelIntent = new Intent(MyApplication.getInstance(), MusicPlayerService.class);
        if (PlayerPrefs.currentTrack != null) {
            MyApplication.getInstance().startService(controlPanelIntent);
        } else {
            MyApplication.getInstance().stopService(controlPanelIntent);
        }
        PlayerEvents.getInstance().broadcastProgress(PlayerEvents.EVENT_STARTED, PlayerPrefs.currentTrack);

        preparing = false;
    }

    /**
     * Pause the player if media player is playing
     */
    private void pausePlayback() {
        // paused is set even when pause() throws, so the next same-track play request resumes.
        if (preparing) {
            return;
        }
        stopProgressTimer();
        try {
            if (mediaPlayer != null) {
                mediaPlayer.pause();
            }
            paused = true;
            PlayerEvents.getInstance().dispatchEvent(PlayerEvents.EVENT_STATE, PlayerPrefs.currentTrack.getId());
        } catch (Exception e) {
            paused = true;
            e.printStackTrace();
        }
    }

    /**
     * To play a track
     */
    private void playTrack(Track trackEntry) {
        // The same id on an existing player toggles between pause and resume instead of
        // restarting. The token is reused while the time since it was issued is below its
        // lifetime: issued at 1000, lifetime 3600000, now 5000 gives 4000 < 3600000, so the source
        // is prepared directly.
        if (trackEntry == null) {
            return;
        }
        if (mediaPlayer != null && PlayerPrefs.currentTrack != null && trackEntry.getId() == PlayerPrefs.currentTrack.getId()) {
            if (paused) {
                resume();
            } else {
                pausePlayback();
            }
            return;
        }
        // Passing false resets the MediaPlayer but keeps the object, so prepareSource can reuse
        // it.
        stopPlayer(false);
        PlayerPrefs.currentTrack = trackEntry;
        //checking time old token if time expired will request for new token else will use the same old token
        if (System.currentTimeMillis() - PlayerPrefs.getTokenStartTime(MyApplication.getInstance()) < PlayerPrefs.getExpireTime(MyApplication.getInstance())) {
            prepareSource();
        } else {
            final Handler mainHandler = new Handler(Looper.getMainLooper());
            new Thread(() -> {
                fetchTokenThenPlay(mainHandler);
            }).start();
        }

    }


    /**
     * play next track from playlist
     */
    private void playNext(boolean byStopEvent) {
        // On completion with repeatMode 2, the same track rewinds and restarts in place without
        // being prepared again. Otherwise the index advances, and past the end it wraps to 0 (size
        // 3: 2 becomes 3, then 0). The exception is completion with repeatMode 0, which rewinds,
        // pauses, sends EVENT_STATE and moves the index back to the last track.
        List<Track> playlist = shuffleMode ? PlayerPrefs.shuffledPlaylist : PlayerPrefs.playlist;
        if (byStopEvent && PlayerManager.repeatMode == 2) {
            if (mediaPlayer != null) {
                try {
                    mediaPlayer.pause();
                    mediaPlayer.seekTo(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                stopProgressTimer();
                lastPosition = 0;
                PlayerPrefs.currentTrack.progress = 0.0f;
                PlayerPrefs.currentTrack.elapsedSeconds = 0;
                startProgressTimer();
                if (mediaPlayer != null) {
                    mediaPlayer.start();
                }
            }
            return;
        }
        ++playIndex;
        if (playIndex >= playlist.size()) {
            if (byStopEvent && PlayerManager.repeatMode == 0) {
                if (mediaPlayer != null) {
                    try {
                        mediaPlayer.pause();
                        mediaPlayer.seekTo(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    stopProgressTimer();
                    lastPosition = 0;
                    paused = true;
                    PlayerPrefs.currentTrack.progress = 0.0f;
                    PlayerPrefs.currentTrack.elapsedSeconds = 0;
                    PlayerEvents.getInstance().dispatchEvent(PlayerEvents.EVENT_STATE, PlayerPrefs.currentTrack.getId());
                }
                --playIndex;
                return;
            }
            playIndex = 0;
        }

        if (playIndex >= 0 && playIndex < playlist.size()) {
            // The outgoing track is zeroed so that a later replay of it starts from the beginning
            // rather than from its old position.
            PlayerPrefs.currentTrack.progress = 0.0f;
            PlayerPrefs.currentTrack.elapsedSeconds = 0;
            playTrack(playlist.get(playIndex));
        }
    }

    /**
     * play previous track from playlist
     */
    public void playPrevious() {
        // Wraps backwards (size 4: 0 becomes -1, then 3); with an empty list the index becomes -1,
        // the range check fails and nothing plays.
        List<Track> playlist = shuffleMode ? PlayerPrefs.shuffledPlaylist : PlayerPrefs.playlist;
        --playIndex;
        if (playIndex < 0) {
            playIndex = playlist.size() - 1;
        }
        if (playIndex >= 0 && playIndex < playlist.size()) {
            PlayerPrefs.currentTrack.progress = 0.0f;
            PlayerPrefs.currentTrack.elapsedSeconds = 0;
            playTrack(playlist.get(playIndex));
        }
    }


    /**
     * Request an access token using the client credentials or the stored refresh token
     *
     * @return JSONObject
     */

    public JSONObject requestAccessToken() {

        Map<String, String> headers = new HashMap<>();
        headers.put("accept", "application/json; charset=utf-8");

        headers.put("Content-Type", "application/x-www-form-urlencoded");
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("client_id", "YOUR_CLIENT_ID");
        builder.add("client_secret", "YOUR_CLIENT_SECRET");

        if (PlayerPrefs.getRefreshToken(MyApplication.getInstance()).equals("")) {
            builder.add("grant_type", "client_credentials");
        } else {
            builder.add("grant_type", "refresh_token");
            builder.add("refresh_token", PlayerPrefs.getRefreshToken(MyApplication.getInstance()));
        }
        return RequestManager.getInstance().requestToken(headers, builder.build());
    }

    //Seeking track to any time duration
    public void seek(Track track, float progress) {
        if (mediaPlayer == null) {
            return;
        }
        try {
            int seekTo = (int) (mediaPlayer.getDuration() * progress);
            mediaPlayer.seekTo(seekTo);
            lastPosition = seekTo;
            track.elapsedMillis = seekTo;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //setting and play play list
    public void setPlaylist(List<Track> trackEntries, Track currentTrack) {
        if (PlayerPrefs.currentTrack == currentTrack) {
            playTrack(currentTrack);
        } else {
            PlayerPrefs.playlist.clear();
            if (trackEntries != null && trackEntries.size() >= 1) {
                PlayerPrefs.playlist.addAll(trackEntries);
            }
            playIndex = PlayerPrefs.playlist.indexOf(currentTrack);
            if (playIndex == -1) {
                PlayerPrefs.playlist.clear();
                PlayerPrefs.shuffledPlaylist.clear();
                return;
            }
            if (PlayerManager.shuffleMode) {
                playIndex = 0;
            }
            playTrack(currentTrack);
        }
    }

    //stopping mediaPlayer
    public void stopPlayer(boolean release) {
        stopProgressTimer();
        if (mediaPlayer != null) {
            try {
                mediaPlayer.reset();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (release) {
            if (mediaPlayer != null) {
                try {
                    mediaPlayer.release();
                    mediaPlayer = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            Intent controlPanelIntent = new Intent(MyApplication.getInstance(), MusicPlayerService.class);
            MyApplication.getInstance().stopService(controlPanelIntent);
        }
    }

    public Track getCurrentTrack() {
        return PlayerPrefs.currentTrack;
    }

    public boolean isPaused() {
        return paused;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    //to check can play
    boolean canPlay(Track track) {
        return mediaPlayer != null && track != null && PlayerPrefs.currentTrack != null;
    }

    //pause playing track
    public void pauseIfCurrent(Track track) {
        if (mediaPlayer == null || track == null || PlayerPrefs.currentTrack == null || track.getId() != PlayerPrefs.currentTrack.getId()) {
            return;
        }
        pausePlayback();

    }

    // Play track
    public void playIfAllowed(Track track) {
        if (preparing) {
            return;
        }
        playTrack(track);
    }

    // Play the next track of the current (shuffled or plain) playlist
    public void playNext() {
        playNext(false);
    }
}
