/*
 * Runs the videos screen and the in-app player under Robolectric and checks what they show against
 * stubs/backend/data/videos.json. The first test follows the list from its first page through the
 * page fetched on scroll. It checks that the first row starts YouTubeVideoActivity with its id and
 * that the last row starts an ACTION_VIEW intent for the channel, then opens the second tab and
 * uses up the WebView's back history before the activity finishes. The second test starts offline,
 * hands each VideoFragment a first response without data and checks that retry() then fetches the
 * page. The third drives the player's network and bridge callbacks by hand, and the fourth calls
 * parseVideoId and Video.getType directly.
 */
package com.norbelor.kohar.activities;

import static com.norbelor.kohar.ScreenTests.retry;
import static com.norbelor.kohar.ScreenTests.tap;
import static com.norbelor.kohar.ScreenTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.norbelor.kohar.R;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayerBridge;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetwork;

import app.fragments.VideoFragment;
import config.Endpoints;
import models.Video;
import utils.AsyncRunner;

/**
 * Videos and the video player against the stand-in backend, and the YouTube id rules.
 */
@RunWith(RobolectricTestRunner.class)
public class VideosPageActivityTest {

    /**
     * Used as the link written into the static Endpoints.YOUTUBE_URL, as the expected data of the
     * channel intent and the URL the WebView loads, and as a link that is not a video.
     */
    private static final String CHANNEL = "https://www.youtube.com/channel/UCbandChannel01";

    @Test
    public void popularListPlaysVideosOpensTheChannelAndYouTubeTab() throws Exception {
        // as MainActivity.loadLinks sets it from the saved links
        Endpoints.YOUTUBE_URL = CHANNEL;
        // setup() takes the activity through create, start and resume, so the check for the
        // YouTube app and the first page request have already begun when the next lines run.
        VideosPageActivity activity = Robolectric.buildActivity(VideosPageActivity.class).setup().visible().get();

        // no YouTube app here: the check offers it in a dialog, and the list loads all the same
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Expected names, performers and the final row count come from the same data file, so the
        // test follows that file instead of copying its values.
        JSONArray videos = new JSONArray(new String(Files.readAllBytes(Paths.get("stubs/backend/data/videos.json"))));
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // A count above one is not enough on its own: the condition also needs the last row to
        // report view type 1 before any row is read.
        waitFor(() -> list.getAdapter().getItemCount() > 1 && list.getAdapter().getItemViewType(list.getAdapter().getItemCount() - 1) == 1);
        // In a row, child 0 holds the thumbnail, whose tag is the maxresdefault URL built from the
        // first entry's video id, and children 2 and 3 hold the name and performer.
        ViewGroup row = (ViewGroup) list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(videos.getJSONObject(0).getString("name"), ((TextView) row.getChildAt(2)).getText().toString());
        assertEquals(videos.getJSONObject(0).getString("performer"), ((TextView) row.getChildAt(3)).getText().toString());
        assertEquals("http://img.youtube.com/vi/Kq3nT8xZp1A/maxresdefault.jpg", row.getChildAt(0).getTag());

        // a video link plays in the app
        tap(list, 0);
        // getNextStartedActivity removes the intent it returns, so the later call gets the channel
        // intent and not this one.
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(YouTubeVideoActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("Kq3nT8xZp1A", play.getStringExtra("videoId"));

        // the next page comes on scroll; its channel entry opens the channel link
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // The count equals the file's length only once every entry in the data file has been
        // appended, and the last of them must then have view type 1.
        waitFor(() -> list.getAdapter().getItemCount() == videos.length()
                && list.getAdapter().getItemViewType(videos.length() - 1) == 1);
        list.scrollToPosition(videos.length() - 1);
        // a pause, so that this tap is not taken for the second half of a double tap
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The last entry is the one whose link is not a video, so the tap gives a view intent
        // instead of the player.
        tap(list, videos.length() - 1);
        Intent channel = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, channel.getAction());
        assertEquals(CHANNEL, channel.getDataString());

        // the YouTube tab shows the saved link; back goes back in its history before closing
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(1).select();
        // Selecting the tab posts work to the main looper; idle() runs it so that the WebView has
        // loaded the link before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = activity.findViewById(R.id.webView);
        assertEquals(CHANNEL, shadowOf(web).getLastLoadedUrl());
        shadowOf(web).pushEntryToHistory(CHANNEL);
        shadowOf(web).pushEntryToHistory(CHANNEL + "/videos");
        // With two entries pushed, the first back press is taken by the WebView's history and the
        // activity stays open; the second has nothing left to go back to and finishes it.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aFirstPageWithoutDataIsAskedForAgainOnRetry() throws Exception {
        // The current NetworkInfo is kept so that it can be put back before retry; until then the
        // activity sees no active network.
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        VideosPageActivity activity = Robolectric.buildActivity(VideosPageActivity.class).setup().get();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // Only VideoFragment instances get this response, which has last_page but no data
            // array, so the list is left without a first page.
            if (fragment instanceof VideoFragment) ((VideoFragment) fragment).onResponse(new JSONObject("{\"last_page\": 2}"));
        }
        shadowOf(connectivity).setActiveNetworkInfo(network);
        // The network is back by now, so the request made on retry can reach the backend and fill
        // the list.
        retry();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // The same thumbnail tag as in the first test shows that the first page was fetched again
        // and not left empty.
        waitFor(() -> list.getAdapter().getItemCount() > 1);
        assertEquals("http://img.youtube.com/vi/Kq3nT8xZp1A/maxresdefault.jpg",
                ((ViewGroup) list.findViewHolderForAdapterPosition(0).itemView).getChildAt(0).getTag());
    }

    @Test
    public void playerLoadsTheVideoOnceReady() {
        // The activity reads the video id from the videoId extra, the same key the list puts on
        // its play intent.
        Intent intent = new Intent().putExtra("videoId", "Kq3nT8xZp1A");
        YouTubeVideoActivity activity = Robolectric.buildActivity(YouTubeVideoActivity.class, intent).setup().get();
        // the device has a network, which the player waits for
        ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
        // Each network callback the activity registered is told by hand that a network is
        // available; idle() then runs whatever those callbacks posted to the main looper.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            callback.onAvailable(ShadowNetwork.newInstance(1));
        }
        shadowOf(Looper.getMainLooper()).idle();
        // The player view holds its WebView somewhere below it, so it is found by a search of the
        // view tree; the data of its last loadDataWithBaseURL call is the player page with its
        // options as JSON.
        WebView web = webView(activity.findViewById(R.id.youtube_player_view));

        // initialised by the code with its options (controls on)
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("\"controls\":1"));

        // the player page reports ready: the listener loads the video
        YouTubePlayerBridge bridge = (YouTubePlayerBridge) shadowOf(web).getJavascriptInterface("YouTubePlayerBridge");
        // The bridge is called in the order the player page uses, IFrame API ready first and then
        // player ready, and its calls reach the listener through the main looper, hence idle()
        // before the check.
        bridge.sendYouTubeIFrameAPIReady();
        bridge.sendReady();
        shadowOf(Looper.getMainLooper()).idle();
        // The loaded URL doubles as the failure message, so a failing run shows what was loaded
        // instead.
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().startsWith("javascript:loadVideo('Kq3nT8xZp1A'"));
    }

    @Test
    public void videoIdOfWatchShortAndEmbedLinks() {
        // A watch link keeps only the v parameter, so &t=42s is dropped; a youtu.be link gives its
        // path, and an embed link its path without the ?rel=0 query.
        assertEquals("Kq3nT8xZp1A", AsyncRunner.parseVideoId("https://www.youtube.com/watch?v=Kq3nT8xZp1A"));
        assertEquals("Hn4sQ6vJd2K", AsyncRunner.parseVideoId("https://www.youtube.com/watch?v=Hn4sQ6vJd2K&t=42s"));
        assertEquals("Bw7fR2mLc9E", AsyncRunner.parseVideoId("https://youtu.be/Bw7fR2mLc9E"));
        assertEquals("Tg2kL8nRb7S", AsyncRunner.parseVideoId("https://www.youtube.com/embed/Tg2kL8nRb7S?rel=0"));
        // any other link comes back as it is, and its entry opens the channel instead of playing
        assertEquals(CHANNEL, AsyncRunner.parseVideoId(CHANNEL));
        // getType gives 1 for the channel link that parseVideoId returns unchanged and 0 for the
        // youtu.be link, the same split the list uses between opening the channel and playing.
        assertEquals(1, new Video("", CHANNEL, "").getType());
        assertEquals(0, new Video("", "https://youtu.be/Bw7fR2mLc9E", "").getType());
    }

    /**
     * Depth-first search that returns the first WebView found, the view itself included, or null
     * when the tree holds none.
     */
    private static WebView webView(View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
