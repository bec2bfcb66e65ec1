package com.norbelor.kohar.activities;

import android.os.Bundle;

import com.norbelor.kohar.R;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import o6.d_2;

import q6.a_2;

public class YouTubeVideoActivity extends e.b_2 {

    private String videoId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube_video);

        // A missing extra leaves videoId null, and it is passed on unchanged in e.
        videoId = getIntent().getStringExtra("videoId");

        YouTubePlayerView youTubePlayerView = findViewById(R.id.youtube_player_view);

        a_2 ops = new a_2.a_3().d(1).c();

        // Apart from e, every override only delegates to super.
        p6.a_2 listener = new p6.a_2() {
            @Override
            public void a(o6.e_2 youTubePlayer, d_2 error) {
                super.a(youTubePlayer, error);
            }

            @Override
            public void b(o6.e_2 youTubePlayer, o6.c_2 state) {
                super.b(youTubePlayer, state);
            }

            @Override
            public void c(o6.e_2 youTubePlayer, float v) {
                super.c(youTubePlayer, v);
            }

            @Override
            public void d(o6.e_2 youTubePlayer, float v) {
                super.d(youTubePlayer, v);
            }

            @Override
            public void e(o6.e_2 youTubePlayer) {
                super.e(youTubePlayer);
                // This videoId is the activity field, read when e runs.
                youTubePlayer.d(videoId, 0.0F);
            }

            // Here the videoId parameter shadows the activity field.
            @Override
            public void f(o6.e_2 youTubePlayer, String videoId) {
                super.f(youTubePlayer, videoId);
            }

            @Override
            public void g(o6.e_2 youTubePlayer, float duration) {
                super.g(youTubePlayer, duration);
            }

            @Override
            public void h(o6.e_2 youTubePlayer) {
                super.h(youTubePlayer);
            }

            @Override
            public void i(o6.e_2 youTubePlayer, o6.a_2 playbackQuality) {
                super.i(youTubePlayer, playbackQuality);
            }

            @Override
            public void j(o6.e_2 youTubePlayer, o6.b_2 pbRate) {
                super.j(youTubePlayer, pbRate);
            }
        };

        a().a(youTubePlayerView);

        // The listener and ops must both exist before this call, since both are handed over here.
        youTubePlayerView.j(listener, ops);
    }
}
