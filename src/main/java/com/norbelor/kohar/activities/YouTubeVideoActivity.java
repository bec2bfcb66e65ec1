/*
 * Plays one YouTube video, whose id is read from the intent extra "videoId". A YouTubePlayerView
 * from the android-youtube-player library is set up with options that show the player controls. A
 * listener starts the video at 0 seconds once the player reports it is ready. The view is added as
 * an observer of the activity lifecycle before initialize is called, so the player follows the
 * activity's lifecycle events. Nothing else in the activity reacts to player events.
 */
package com.norbelor.kohar.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.norbelor.kohar.R;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.options.IFramePlayerOptions;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

public class YouTubeVideoActivity extends AppCompatActivity {

    /**
     * Set once in onCreate and read later, when the listener's onReady callback runs.
     */
    private String videoId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube_video);

        // A missing extra leaves videoId null, and it is passed on unchanged in onReady.
        videoId = getIntent().getStringExtra("videoId");

        YouTubePlayerView youTubePlayerView = findViewById(R.id.youtube_player_view);

        // controls(1) asks the embedded player to show its on-screen controls.
        IFramePlayerOptions options = new IFramePlayerOptions.Builder().controls(1).build();

        // Apart from onReady, every override only delegates to super.
        AbstractYouTubePlayerListener listener = new AbstractYouTubePlayerListener() {
            @Override
            public void onError(YouTubePlayer youTubePlayer, PlayerConstants.PlayerError error) {
                super.onError(youTubePlayer, error);
            }

            @Override
            public void onStateChange(YouTubePlayer youTubePlayer, PlayerConstants.PlayerState state) {
                super.onStateChange(youTubePlayer, state);
            }

            @Override
            public void onCurrentSecond(YouTubePlayer youTubePlayer, float second) {
                super.onCurrentSecond(youTubePlayer, second);
            }

            @Override
            public void onVideoLoadedFraction(YouTubePlayer youTubePlayer, float loadedFraction) {
                super.onVideoLoadedFraction(youTubePlayer, loadedFraction);
            }

            @Override
            public void onReady(YouTubePlayer youTubePlayer) {
                super.onReady(youTubePlayer);
                // This videoId is the activity field, read when onReady runs.
                youTubePlayer.loadVideo(videoId, 0.0F);
            }

            @Override
            public void onVideoId(YouTubePlayer youTubePlayer, String videoId) {
                super.onVideoId(youTubePlayer, videoId);
            }

            @Override
            public void onVideoDuration(YouTubePlayer youTubePlayer, float duration) {
                super.onVideoDuration(youTubePlayer, duration);
            }

            @Override
            public void onApiChange(YouTubePlayer youTubePlayer) {
                super.onApiChange(youTubePlayer);
            }

            @Override
            public void onPlaybackQualityChange(YouTubePlayer youTubePlayer, PlayerConstants.PlaybackQuality playbackQuality) {
                super.onPlaybackQualityChange(youTubePlayer, playbackQuality);
            }

            @Override
            public void onPlaybackRateChange(YouTubePlayer youTubePlayer, PlayerConstants.PlaybackRate playbackRate) {
                super.onPlaybackRateChange(youTubePlayer, playbackRate);
            }
        };

        // Registering the view lets the library's player view receive the activity's lifecycle
        // events.
        getLifecycle().addObserver(youTubePlayerView);

        // The listener and options must both exist before this call, since both are handed over here.
        youTubePlayerView.initialize(listener, options);
    }
}
