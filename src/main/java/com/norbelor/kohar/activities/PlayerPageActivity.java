/*
 * Drives the player screen: it shows the current PlayerManager track's artwork, names, favourite
 * state, seek bar and times, and keeps a lyrics pane whose current line is coloured in step with
 * playback. Lyrics are fetched per track and language as a JSON array, which onResponse turns into
 * timed LyricLine objects plus one newline-joined text, both cached on the track. refreshLyrics
 * then finds the line the track's position has reached, and a chain of Handler posts runs
 * highlightNextLine once per later line. Player events, clicks and seek bar drags all lead into
 * refreshPlayerUi, bindTrack or refreshLyrics. onCreate must run first, since it assigns every
 * view, the handler and the language that the other methods read.
 */
package com.norbelor.kohar.activities;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import base.BaseActivity;

import com.norbelor.kohar.MyApplication;
import com.norbelor.kohar.R;
import com.norbelor.kohar.customviews.ImageViewWP;
import com.norbelor.kohar.customviews.MarqueeViewSingle;
import com.norbelor.kohar.manager.PlayerEvents;
import com.norbelor.kohar.manager.PlayerManager;
import com.norbelor.kohar.manager.PlayerPrefs;

import app.listeners.PlaybackListener;

import app.api.RequestManager;

import models.LyricLine;
import models.Track;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import utils.AppSettings;
import utils.AsyncRunner;
import utils.ImageLoader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class PlayerPageActivity extends BaseActivity
        implements Response.Listener<JSONArray>, Response.ErrorListener,
                PlaybackListener,
                PlayerEvents.EventListener,
                View.OnClickListener,
                SeekBar.OnSeekBarChangeListener {
    private ImageView favoriteButton;
    private ImageView shareButton;
    private ImageViewWP albumImage;
    private ImageView backwardButton;
    private ImageView repeatButton;
    private ImageView shuffleButton;
    private ImageView forwardButton;
    private ImageView playButton;
    private ImageView lyricsButton;
    private TextView spentTimeView;
    private TextView remainedTimeView;
    private TextView lyricsView;
    private ScrollView lyricsScroll;
    private TextView translateButton;
    private SeekBar seekBar;
    private ProgressBar progressSpinner;

    private MarqueeViewSingle songNameView;
    private MarqueeViewSingle songPerformerView;
    private TextView songNameLabel;
    private TextView songPerformerLabel;
    private ConstraintLayout lyricsLayout;
    private ImageLoader imageLoader;
    /**
     * Lyrics language code, "en" or "am", read from AppSettings in onCreate and flipped by the
     * translate button; it selects which cached lyrics and which name labels are shown.
     */
    private String language;
    /**
     * Created in onCreate, so its posts run on the thread that created the activity, where the
     * views can be changed.
     */
    private Handler handler;
    /**
     * URL of the latest lyrics request, used as the key to cancel it; the empty start value only
     * matters for the first cancel.
     */
    private String lyricsUrl = "";
    /**
     * The pending highlight step; refreshLyrics replaces it with a lambda over the current lines
     * and text, and every cancel removes this instance.
     */
    private Runnable lyricsUpdater;
    private Map<String, String> languageNames;
    /**
     * Index of the next line highlightNextLine will colour; it and charOffset must move together.
     */
    private int lyricIndex = 0;
    /**
     * Character position in the lyrics text where line lyricIndex begins, counting one newline
     * after each earlier line.
     */
    private int charOffset;

    /**
     * Shows the filled or outline favourite icon from the track's current flag.
     */
    private void updateFavoriteIcon(Track track) {
        if (track.isFavorite()) {
            favoriteButton.setImageResource(R.drawable.favorite_action);
        } else {
            favoriteButton.setImageResource(R.drawable.favorite);
        }
    }

    // Anchors both time labels to the seek bar inflated from the stub
    private void alignTimeLabels() {
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) spentTimeView.getLayoutParams();
        params.topToBottom = R.id.audio_progress;
        params = (ConstraintLayout.LayoutParams) remainedTimeView.getLayoutParams();
        params.topToBottom = R.id.audio_progress;
    }

    /**
     * Cancels the previous lyrics request before starting a new one, so at most one lyrics
     * response is pending and onResponse stores only the latest one.
     */
    private void requestLyrics(Track track, View v) {
        RequestManager.getInstance().cancelRequest(lyricsUrl);
        lyricsUrl = String.format("https://app.songs.example/lyrics/%s/%s.json", track.getId(), language);
        RequestManager.getInstance().fetchJsonArray(v, this, this, lyricsUrl);
        Log.d("PlayerPageActivity", lyricsUrl);
    }

    /**
     * Hides the lyrics text behind the spinner, which stays up until refreshLyrics runs on a track
     * that is not paused.
     */
    private void showLyricsLoading(Track track, View v) {
        lyricsScroll.setVisibility(View.GONE);
        progressSpinner.setVisibility(View.VISIBLE);
        requestLyrics(track, v);
    }

    /**
     * Updates only artwork, marquees and name labels, restarting both marquees for the new text;
     * unlike bindTrack it leaves favourite, progress and lyrics alone.
     */
    private void showTrack(Track track) {
        imageLoader.load("https://app.songs.example/images/music/" + track.getImageId() + "/large.png", albumImage);
        songNameView.setText(track.getName());
        songPerformerView.setText(track.getPerformer());
        songNameView.restart();
        songPerformerView.restart();

        if (language.equals("am")) {
            songNameLabel.setText(track.getArmenianName());
            songPerformerLabel.setText(track.getArmenianPerformer());
        } else {
            songNameLabel.setText(track.getName());
            songPerformerLabel.setText(track.getPerformer());
        }
    }

    /**
     * Shows the neighbouring track before PlayerManager moves to it, wrapping at both ends: with
     * three tracks and playIndex 0, backward gives 2, and forward from 2 gives 0. Any other
     * direction string shows the track at playIndex itself.
     */
    private void skipTrack(String direction) {
        List<Track> list;
        if (PlayerManager.shuffleMode) {
            list = PlayerPrefs.shuffledPlaylist;
        } else {
            list = PlayerPrefs.playlist;
        }
        int position = PlayerManager.getInstance().playIndex;

        if (direction.equals("backward")) {
            position--;
            if (position < 0) {
                position = list.size() - 1;
            }
            // With an empty list the wrap gives -1, so this returns without showing anything.
            if ((position < 0) || (position >= list.size())) {
                return;
            }
        } else if (direction.equals("forward")) {
            position++;
            if (position >= list.size()) {
                position = 0;
            }
        }
        showTrack(list.get(position));
    }

    /**
     * Sets the translate button to offer the other language and the name labels to the current
     * one, then either fetches the missing lyrics or shows the cached ones. With no current track
     * it takes the else branch, where refreshLyrics does nothing.
     */
    private void showLyricsLanguage(String translate) {
        Track track = PlayerManager.getInstance().getCurrentTrack();

        if (language.equals("am")) {
            translateButton.setText(R.string.Transliterated);
            if (track != null) {
                songNameLabel.setText(track.getArmenianName());
                songPerformerLabel.setText(track.getArmenianPerformer());
            }
        } else {
            translateButton.setText(R.string.Armenian);
            if (track != null) {
                songNameLabel.setText(track.getName());
                songPerformerLabel.setText(track.getPerformer());
            }
        }
        if ((track != null) && (track.getLyrics(language) == null)) {
            showLyricsLoading(track, findViewById(R.id.coordinatorLayout));
        } else {
            RequestManager.getInstance().cancelRequest(lyricsUrl);
            refreshLyrics();
        }
    }

    // Colours the current line, then schedules the next one
    private void highlightNextLine(final List<LyricLine> lines, final CharSequence lyrics) {
        // Does nothing once every line has been coloured, so the chain stops after the last line.
        if (lyricIndex < lines.size()) {
            Spannable spanText = new SpannableString(lyrics);

            // Builds a fresh span from the plain text, so only this line is orange and the
            // previous highlight is dropped.
            spanText.setSpan(new ForegroundColorSpan(ContextCompat.getColor
                            (PlayerPageActivity.this, R.color.colorOrange)),
                            charOffset, charOffset + lines.get(lyricIndex).getText().length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            lyricsView.setText(spanText, TextView.BufferType.SPANNABLE);
            // Moves past this line and its newline so the offset stays aligned with the text built
            // in onResponse.
            charOffset += lines.get(lyricIndex).getText().length() + 1;
            lyricIndex++;
            if (lyricIndex < lines.size()) {
                handler.removeCallbacks(lyricsUpdater);
                // The delay is the next line's start minus the track position, both in ms: if the
                // next line starts at 5000 and elapsedMillis is 4200, the step runs 800 ms later.
                handler.postDelayed(lyricsUpdater, lines.get(lyricIndex).getStart()
                        - PlayerManager.getInstance().getCurrentTrack().elapsedMillis);
            }
        }
    }

    /**
     * Resuming restarts lyric sync from the current position, and pausing cancels the pending
     * highlight step, so the highlight never runs ahead of paused audio.
     */
    private void togglePlayPause() {
        if (PlayerManager.getInstance().isPaused()) {
            PlayerManager.getInstance().playIfAllowed(PlayerManager.getInstance().getCurrentTrack());
            refreshLyrics();
        } else {
            PlayerManager.getInstance().pauseIfCurrent(PlayerManager.getInstance().getCurrentTrack());
            stopLyricsSync();
        }
    }

    private void updatePlayButton() {
        if (PlayerManager.getInstance().isPaused()) {
            playButton.setImageResource(R.drawable.play);
        } else {
            playButton.setImageResource(R.drawable.pause);
        }
    }

    /**
     * Takes whole seconds and prints minutes:seconds with a two-digit seconds part, for example
     * 125 becomes "2:05"; the English locale keeps the digits ASCII.
     */
    private void updateTimeLabels(int remainedTime, int spentTime) {
        String spent = String.format(Locale.ENGLISH, "%d:%02d", spentTime / 60, spentTime % 60);
        String remained = String.format(Locale.ENGLISH, "%d:%02d", remainedTime / 60, remainedTime % 60);
        spentTimeView.setText(spent);
        remainedTimeView.setText(remained);
    }

    private void updateShuffleButton() {
        if (PlayerManager.shuffleMode) {
            shuffleButton.setImageResource(R.drawable.shuffle_active);
        } else {
            shuffleButton.setImageResource(R.drawable.shuffle);
        }
    }

    /**
     * Repeat mode 0, 1 and 2 map to the off, all and current icons; any other value leaves the
     * icon unchanged.
     */
    private void updateRepeatButton() {
        switch (PlayerManager.repeatMode) {
            case 0:
                repeatButton.setImageResource(R.drawable.repeat);
                break;
            case 1:
                repeatButton.setImageResource(R.drawable.repeat_all);
                break;
            case 2:
                repeatButton.setImageResource(R.drawable.repeat_current);
                break;
            default:
                break;
        }
    }

    /**
     * Redraws the lyrics for the current position and restarts the highlight chain from it; while
     * paused it changes nothing, so the spinner or the old text stays.
     */
    private void refreshLyrics() {
        final Track track = PlayerManager.getInstance().getCurrentTrack();

        if (track != null) {
            final List<LyricLine> lines = track.getLyricLines(language);
            final CharSequence lyrics = track.getLyrics(language);

            if (!PlayerManager.getInstance().isPaused()) {
                if ((lines != null) && (lines.size() > 0)) {
                    charOffset = 0;
                    handler.removeCallbacks(lyricsUpdater);
                    lyricsView.setText(lyrics);
                    lyricIndex = 0;
                    int realTime = track.elapsedMillis;
                    int offset = 0;
                    // Find the first line not yet reached and the text offset where it starts
                    for (int i = 0; i < lines.size(); i++) {
                        lyricIndex = i;
                        charOffset = offset;
                        // Finds the first line whose start is still ahead of the track position,
                        // measured in milliseconds. Each skipped line adds its length plus one,
                        // for the newline that onResponse appends. For example, with lines "ab" at 0, "cde"
                        // at 2000 and "f" at 5000, and a position of 3000, this gives lyricIndex 2
                        // and charOffset 7. If no line is ahead, the loop ends on the last line
                        // without breaking.
                        if (realTime < lines.get(i).getStart()) break;
                        offset += lines.get(i).getText().length() + 1;
                    }
                    // Colours the line just passed, the one playing now, except when the search
                    // stopped at the first line or ended on the last. In the example above the
                    // span runs from 7 - (3 + 1) = 3 to 7, covering "cde" and its newline.
                    if ((lyricIndex > 0) && (lyricIndex < (lines.size() - 1))) {
                        Spannable spanText = new SpannableString(lyrics);
                        spanText.setSpan(
                                new ForegroundColorSpan(ContextCompat.getColor
                                        (this, R.color.colorOrange)),
                                charOffset - (lines.get(lyricIndex - 1).getText().length() + 1),
                                charOffset, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        lyricsView.setText(spanText, TextView.BufferType.SPANNABLE);
                    }
                    // Cancels again, since the earlier cancel may have been followed by a post
                    // while the text was being rebuilt.
                    handler.removeCallbacks(lyricsUpdater);
                    // The chain runs only while the lyrics pane is open; opening it calls this
                    // method again to start it.
                    if (lyricsLayout.getVisibility() == View.VISIBLE) {
                        lyricsUpdater = () -> highlightNextLine(lines, lyrics);
                        // If the position is past the last line's start the delay is negative, and
                        // Handler treats that as no delay, so the last line is coloured at once.
                        handler.postDelayed(lyricsUpdater, lines.get(lyricIndex).getStart() - realTime);
                    }
                }
                // Reached for any track that is not paused, even with no timed lines, so the text
                // replaces the spinner.
                lyricsScroll.setVisibility(View.VISIBLE);
                progressSpinner.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Only removes the pending step; lyricIndex and charOffset are left as they are, because
     * refreshLyrics recomputes both from the track position.
     */
    private void stopLyricsSync() {
        handler.removeCallbacks(lyricsUpdater);
    }

    /**
     * Duration is in ms and elapsedSeconds in seconds: at 185000 ms with 65 s played, remained is
     * 120, the labels read "1:05" and "2:00", and a progress of 0.35 sets the bar to 35. A
     * negative remainder leaves bar and labels unchanged.
     */
    private void updateProgress(Track track) {
        if ((seekBar != null) && (track != null)) {
            int remained = track.getDuration() / 1000 - track.elapsedSeconds;

            if (remained >= 0) {
                seekBar.setProgress((int) (track.progress * 100));
                updateTimeLabels(remained, track.elapsedSeconds);
            }
        }
    }

    /**
     * Does nothing without a current track; otherwise refreshes progress, play icon and the full
     * track binding.
     */
    private void refreshPlayerUi() {
        Track track = PlayerManager.getInstance().getCurrentTrack();

        if (track != null) {
            updateProgress(track);
            updatePlayButton();
            bindTrack(PlayerManager.getInstance().getCurrentTrack());
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Cancels the pending highlight before leaving, so no step touches the views after
        // navigation.
        stopLyricsSync();
        onBackPressed();
        return true;
    }

    @Override
    public void onStateChanged(Object... args) {
        // Reads the current track without a null check, so this runs only while a track is
        // current.
        CharSequence lyrics = PlayerManager.getInstance().getCurrentTrack().getLyrics(language);

        // With no lyrics in the current language, the text is cleared and the spinner is shown
        // until onResponse fills it in.
        if (lyrics == null) {
            lyricsScroll.setVisibility(View.GONE);
            progressSpinner.setVisibility(View.VISIBLE);
            lyricsView.setText("");
        } else {
            lyricsView.setText(lyrics);
        }
        refreshPlayerUi();
    }

    /**
     * Registers for five event kinds with PlayerEvents; unregisterListeners removes the same five,
     * and onDestroy calls it.
     */
    public void registerListeners() {
        PlayerEvents.getInstance().register(this, PlayerEvents.EVENT_STATE);
        PlayerEvents.getInstance().register(this, PlayerEvents.EVENT_TRACK_CHANGED);
        PlayerEvents.getInstance().register(this, PlayerEvents.EVENT_PROGRESS);
        PlayerEvents.getInstance().register(this, PlayerEvents.EVENT_STARTED);
        PlayerEvents.getInstance().register(this, PlayerEvents.EVENT_LOADING);
    }

    @Override
    public void onTrackChanged(Track track) {
    }

    /**
     * Sets elapsedMillis to 0 before refreshing, so the lyric search starts at the first line and
     * the first step is scheduled for that line's start time.
     */
    @Override
    public void onProgress(Object... args) {
        if (PlayerManager.getInstance().getCurrentTrack() != null) {
            PlayerManager.getInstance().getCurrentTrack().elapsedMillis = 0;
        }
        refreshLyrics();
    }

    /**
     * Track change, state and loading events rebind the whole screen, progress events update only
     * bar and times, and any other event has no effect here.
     */
    @Override
    public void onEvent(int event, Object... args) {
        if ((event == PlayerEvents.EVENT_TRACK_CHANGED) || (event == PlayerEvents.EVENT_STATE)
                || (event == PlayerEvents.EVENT_LOADING)) {
            refreshPlayerUi();
        } else if (event == PlayerEvents.EVENT_PROGRESS) {
            updateProgress(PlayerManager.getInstance().getCurrentTrack());
        }
    }

    /**
     * Rebinds all track views and the progress bar; called on resume and from refreshPlayerUi on
     * every state, track or loading event.
     */
    public void bindTrack(Track track) {
        imageLoader.load
                ("https://app.songs.example/images/music/" + track
                        .getImageId() + "/large.png", albumImage);
        songNameView.setText(track.getName());
        songPerformerView.setText(track.getPerformer());

        if (language.equals("am")) {
            songNameLabel.setText(track.getArmenianName());
            songPerformerLabel.setText(track.getArmenianPerformer());
        } else {
            songNameLabel.setText(track.getName());
            songPerformerLabel.setText(track.getPerformer());
        }
        updateFavoriteIcon(track);
        updateProgress(track);
        // Fetches lyrics for the bound track only when none are cached for the current language;
        // else a fetch still pending for another track is dropped, so its answer is not stored here.
        if (track.getLyrics(language) == null) {
            requestLyrics(track, null);
        } else {
            RequestManager.getInstance().cancelRequest(lyricsUrl);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_backward:
                if (PlayerManager.getInstance().getCurrentTrack() != null) {
                    skipTrack("backward");
                    PlayerManager.getInstance().playPrevious();
                }
                break;
            case R.id.btn_forward:
                if (PlayerManager.getInstance().getCurrentTrack() != null) {
                    skipTrack("forward");
                    PlayerManager.getInstance().playNext();
                }
                break;
            case R.id.btn_play:
                // Play and pause are ignored while PlayerManager is preparing or when no track is
                // current.
                if (!PlayerManager.preparing && (PlayerManager.getInstance().getCurrentTrack() != null)) {
                    togglePlayPause();
                    updatePlayButton();
                }
                break;
            case R.id.btn_shuffle:
                // The view's selected state is the source of the new shuffle mode, which is both
                // saved and used to reshuffle the playlist.
                v.setSelected(!v.isSelected());
                PlayerManager.shuffleMode = v.isSelected();
                PlayerPrefs.saveShuffle(this, v.isSelected());
                PlayerManager.shuffle(PlayerPrefs.playlist);
                updateShuffleButton();
                break;
            case R.id.btn_toggle:
                // Cycle repeat mode: off -> playlist -> current -> off
                switch (PlayerManager.repeatMode) {
                    case 0:
                        PlayerManager.repeatMode = 1;
                        repeatButton.setImageResource(R.drawable.repeat_all);
                        break;
                    case 1:
                        PlayerManager.repeatMode = 2;
                        repeatButton.setImageResource(R.drawable.repeat_current);
                        break;
                    case 2:
                        PlayerManager.repeatMode = 0;
                        repeatButton.setImageResource(R.drawable.repeat);
                        break;
                    default:
                        break;
                }
                // Saves the new mode after the cycle, so the stored value always matches the icon
                // just set.
                PlayerPrefs.saveRepeatMode(this, PlayerManager.repeatMode);
                break;
            case R.id.favoriteImage:
                Track track = PlayerManager.getInstance().getCurrentTrack();
                if (track != null) {
                    AsyncRunner.toggleFavorite(this, track);
                }
                break;
            case R.id.shareImage:
                track = PlayerManager.getInstance().getCurrentTrack();
                if (track != null) {
                    AsyncRunner.shareTrack(this, track);
                }
                break;
            case R.id.lyricsImage:
                // Opening the pane anchors the lyrics button above the player view and starts the
                // highlight chain; closing it clears the anchor and stops the chain.
                if (lyricsLayout.getVisibility() == View.GONE) {
                    ((ConstraintLayout.LayoutParams) lyricsButton.getLayoutParams()).bottomToTop = R.id.player;
                    lyricsLayout.setVisibility(View.VISIBLE);
                    refreshLyrics();
                } else {
                    lyricsLayout.setVisibility(View.GONE);
                    ((ConstraintLayout.LayoutParams) lyricsButton.getLayoutParams()).bottomToTop = ConstraintLayout.LayoutParams.UNSET;
                    stopLyricsSync();
                }
                break;
            case R.id.translateArm:
                // Flips between the two codes; any value other than "en" becomes "en". The choice
                // is saved in AppSettings before the labels and lyrics are switched.
                if (language.equals("en")) {
                    language = "am";
                } else {
                    language = "en";
                }
                AppSettings.setLanguage(MyApplication.getInstance(), language);
                showLyricsLanguage(languageNames.get(language));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The seek bar layout is picked by API level and inflated before any lookup, since
        // audio_progress exists only after the stub is inflated and alignTimeLabels anchors to it.
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.content_player);
        ViewStub stub = findViewById(R.id.view_stub_audio_progress);
        stub.setLayoutResource(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? R.layout.seek_bar_player_21 : R.layout.seek_bar_player);
        stub.inflate();

        songNameView = findViewById(R.id.songName);
        songPerformerView = findViewById(R.id.songPerformer);
        songNameView.setTextColor(ContextCompat.getColor(this, R.color.colorViolet));
        songNameView.setTextSize(22);
        songPerformerView.setTextColor(ContextCompat.getColor(this, R.color.colorOrange));
        songPerformerView.setTextSize(20);
        songNameLabel = findViewById(R.id.songNameL);
        songPerformerLabel = findViewById(R.id.songPerformerL);
        albumImage = findViewById(R.id.albumImage);
        favoriteButton = findViewById(R.id.favoriteImage);
        shareButton = findViewById(R.id.shareImage);
        backwardButton = findViewById(R.id.btn_backward);
        forwardButton = findViewById(R.id.btn_forward);
        repeatButton = findViewById(R.id.btn_toggle);
        shuffleButton = findViewById(R.id.btn_shuffle);
        playButton = findViewById(R.id.btn_play);
        lyricsButton = findViewById(R.id.lyricsImage);
        seekBar = findViewById(R.id.audio_progress);
        spentTimeView = findViewById(R.id.spentTime);
        remainedTimeView = findViewById(R.id.remainedTime);

        lyricsView = findViewById(R.id.lyricsText);
        translateButton = findViewById(R.id.translateArm);
        lyricsLayout = findViewById(R.id.lyricsLayout);
        lyricsScroll = findViewById(R.id.lyricsScroll);
        progressSpinner = findViewById(R.id.progressBar);

        // Maps each language code to its display string.
        languageNames = new HashMap<>();
        languageNames.put("en", getString(R.string.Transliterated));
        languageNames.put("am", getString(R.string.Armenian));

        backwardButton.setOnClickListener(this);
        forwardButton.setOnClickListener(this);
        repeatButton.setOnClickListener(this);
        shuffleButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        favoriteButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        lyricsButton.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);
        translateButton.setOnClickListener(this);
        imageLoader = ImageLoader.getInstance();

        // The handler and language are set before showLyricsLanguage, since it reads the language
        // and may reach refreshLyrics, which uses the handler.
        handler = new Handler();
        language = AppSettings.getLanguage(this);
        showLyricsLanguage(languageNames.get(language));

        alignTimeLabels();
        registerListeners();
    }

    @Override
    protected void onDestroy() {
        // Unregisters first so no player event reaches views being torn down. The player is
        // stopped only when paused, so playback that is running goes on after the screen closes.
        unregisterListeners();
        if (PlayerManager.getInstance().isPaused()) {
            PlayerManager.getInstance().stopPlayer(true);
        }
        // Drops any pending lyrics fetch so that onResponse is not called for a destroyed screen,
        // and any pending highlight step.
        RequestManager.getInstance().cancelRequest(lyricsUrl);
        stopLyricsSync();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Only user drags seek. The bar runs 0 to 100, so progress 40 seeks to 0.4 of the track and
     * the lyrics are redrawn for the new position. While preparing, the bar snaps back to 0
     * instead.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            if (!PlayerManager.preparing) {
                Track track = PlayerManager.getInstance().getCurrentTrack();

                if (track != null) {
                    PlayerManager.getInstance().seek(track, progress / 100.0f);
                    refreshLyrics();
                    // At the very end the labels show 0 remaining and the full duration in
                    // seconds, rather than waiting for a progress event.
                    if (progress == 100) {
                        updateTimeLabels(0, track.getDuration() / 1000);
                    }
                }
            } else {
                seekBar.setProgress(0);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Track track = PlayerManager.getInstance().getCurrentTrack();

        if (track != null) {
            updatePlayButton();
            updateShuffleButton();
            updateRepeatButton();
            bindTrack(track);
            updateFavoriteIcon(track);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onResponse(JSONArray jsonResults) {
        if (jsonResults != null) {
            StringBuilder sb = new StringBuilder();
            List<LyricLine> lines = new ArrayList<>();

            for (int i = 0; i < jsonResults.length(); i++) {
                try {
                    JSONObject result = jsonResults.getJSONObject(i);
                    String text = result.getString("text");
                    sb.append(text).append("\n");
                    lines.add(new LyricLine((int) (result.getDouble
                            ("start") * 1000), (int) (result.getDouble
                            ("end") * 1000), text));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Stores both on whichever track is current when the answer arrives, under the current
            // language, and then redraws the lyrics.
            PlayerManager.getInstance().getCurrentTrack().setLyricLines(lines, language);
            PlayerManager.getInstance().getCurrentTrack().setLyrics(sb.toString(), language);
            refreshLyrics();
        }
    }

    public void unregisterListeners() {
        PlayerEvents.getInstance().unregister(this, PlayerEvents.EVENT_STATE);
        PlayerEvents.getInstance().unregister(this, PlayerEvents.EVENT_TRACK_CHANGED);
        PlayerEvents.getInstance().unregister(this, PlayerEvents.EVENT_PROGRESS);
        PlayerEvents.getInstance().unregister(this, PlayerEvents.EVENT_STARTED);
        PlayerEvents.getInstance().unregister(this, PlayerEvents.EVENT_LOADING);
    }

    @Override
    public void onFavoriteChanged() {
        Track track = PlayerManager.getInstance().getCurrentTrack();
        if (track != null) {
            updateFavoriteIcon(track);
        }
    }

    @Override
    public void onErrorResponse(VolleyError e) {
        Log.d("PlayerPageActivity", String.valueOf(e.getLocalizedMessage()));
    }
}
