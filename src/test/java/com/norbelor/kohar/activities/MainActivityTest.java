/*
 * Exercises the home screen in two runs. Online, it waits on the advancing clock until a user id
 * is stored and the badge shows, checks the links copied into AppSettings and the static Endpoints
 * fields, clicks the ten items and matches the badge to the count endpoint. Offline, it checks the
 * no-connection snackbar and the saved link kept, then recovery through Retry, then an error
 * answer that keeps the loaded links. badge gives the count text only while that view is visible,
 * so an empty string means no badge yet.
 */
package com.norbelor.kohar.activities;

import static com.norbelor.kohar.ScreenTests.get;
import static com.norbelor.kohar.ScreenTests.waitForAdvancingClock;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.norbelor.kohar.R;

import config.Endpoints;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import utils.AppSettings;

/**
 * Home against the stand-in backend: links saved and loaded, user registered, badge, the ten
 * home items; and the links request failing.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static String badge(Activity a) {
        TextView count = a.findViewById(R.id.textCount);
        return count.getVisibility() == View.VISIBLE ? count.getText().toString() : "";
    }

    @Test
    public void startLoadsLinksRegistersUserShowsBadgeAndOpensTheTenScreens() throws Exception {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The wait needs both the stored user id and a visible badge before any link or count
        // check runs.
        waitForAdvancingClock(() -> !AppSettings.getUserId().isEmpty() && !badge(a).isEmpty());

        assertEquals("https://twitter.example/band", AppSettings.getSetting("twitter"));
        // The loaded links land both in AppSettings and in the static Endpoints fields that other
        // screens read.
        assertEquals("https://twitter.example/band", Endpoints.TWITTER_URL);
        assertEquals("https://shop.band.example/dvds", Endpoints.DVDS_URL);
        assertEquals("https://www.band.example", Endpoints.webSite);

        // The stored user's id goes with the next count request: one post viewed by that user
        // on the stand-in shows as one less on the badge once a screen returns.
        String user = AppSettings.getUserId();
        get("https://app.appserver.example/api/v2/posts/viewed/5/" + user);
        // Fetched after the view is recorded, so expected already counts that view.
        String expected = get("https://api.music-portal.example/api/v2/posts/count/" + user);

        int[] items = {R.id.item_music, R.id.item_video, R.id.item_concert, R.id.item_news,
                R.id.item_photo, R.id.item_about, R.id.item_mail, R.id.item_shop, R.id.item_link,
                R.id.item_info};
        Class<?>[] screens = {MusicsPageActivity.class, VideosPageActivity.class,
                ConcertsPageActivity.class, NewsPageActivity.class, PhotosPageActivity.class,
                AboutPageActivity.class, ContactUsPageActivity.class, ShopPageActivity.class,
                WebAndSocialPageActivity.class, InfoPageActivity.class};
        ShadowActivity shadow = shadowOf(a);
        for (int i = 0; i < items.length; i++) {
            View item = a.findViewById(items[i]);
            assertTrue(item.isShown());
            item.performClick();
            Intent started = shadow.getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            // Each started screen is answered with RESULT_CANCELED and no data, so the home screen
            // sees ten returns without any screen being built.
            shadow.receiveResult(started, Activity.RESULT_CANCELED, null);
        }
        // The badge text is wrapped in the count answer's JSON shape so it compares with the raw
        // string; a badge of 4 gives {"count":4}.
        waitForAdvancingClock(() -> expected.equals("{\"count\":" + badge(a) + "}"));
        assertEquals("{\"count\":4}", expected);
    }

    @Test
    public void failedLinksRequestOffersRetryAndFallsBackToSavedLinks() throws Exception {
        // Seeds a saved link that the offline start must keep as the Twitter endpoint.
        AppSettings.saveSetting("twitter", "https://saved.example/twitter");
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // The active network is kept so it can be restored before Retry.
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network the home screen shows the no-connection snackbar instead of
        // loading links.
        shadowOf(cm).setActiveNetworkInfo(null);

        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Snackbar views are found by the Material library's ids in the activity's view tree.
        TextView snackbar = a.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals(a.getString(R.string.no_internet_connection), snackbar.getText().toString());
        assertEquals("https://saved.example/twitter", Endpoints.TWITTER_URL);

        // Back online, Retry loads the stand-in's links.
        shadowOf(cm).setActiveNetworkInfo(network);
        // Clicking the snackbar's action button is the Retry path.
        a.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        waitForAdvancingClock(() -> "https://twitter.example/band".equals(Endpoints.TWITTER_URL));

        // An error answer shows the retry snackbar and keeps the saved links.
        a.onErrorResponse(new com.android.volley.VolleyError());
        shadowOf(Looper.getMainLooper()).idle();
        snackbar = a.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals(a.getString(R.string.Something_went_wrong), snackbar.getText().toString());
        assertEquals("https://twitter.example/band", Endpoints.TWITTER_URL);
    }
}
