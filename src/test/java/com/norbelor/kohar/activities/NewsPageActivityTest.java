package com.norbelor.kohar.activities;

import static com.norbelor.kohar.ScreenTests.retry;
import static com.norbelor.kohar.ScreenTests.tap;
import static com.norbelor.kohar.ScreenTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.norbelor.kohar.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.fragments.BlogFragment;
import config.Endpoints;

/**
 * News against the stand-in backend: twelve blog posts, ten to a page, so two pages; a failed page
 * and a rebuilt screen.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsPageActivityTest {

    @Test
    public void blogAndTwitterTabs() throws Exception {
        // as MainActivity.loadLinks sets it from the saved links
        Endpoints.TWITTER_URL = "https://twitter.example/band";
        NewsPageActivity activity = Robolectric.buildActivity(NewsPageActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.newsRecyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        ConstraintLayout row = (ConstraintLayout) list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("New season & tour announced", ((TextView) row.getChildAt(1)).getText().toString());
        assertEquals("Our spring concerts start in Yerevan.", ((TextView) row.getChildAt(2)).getText().toString().trim());
        assertEquals("2015-04-02", ((TextView) row.getChildAt(3)).getText().toString());
        assertEquals("1600:900", ((ConstraintLayout.LayoutParams) row.getChildAt(0).getLayoutParams()).dimensionRatio);

        // the page number goes up on scroll until the feed's "pages"
        list.scrollToPosition(9);
        waitFor(() -> list.getAdapter().getItemCount() == 12);
        list.scrollToPosition(11);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(12, list.getAdapter().getItemCount());
        assertEquals(1, list.getAdapter().getItemViewType(11));

        // a tap opens the post: in the browser, or in a Custom Tab once Chrome is installed
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        tap(list, 0);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://blog.orchestra.example/2015/04/new-season/", open.getDataString());
        assertFalse(open.hasExtra(CustomTabsIntent.EXTRA_SESSION));
        PackageInfo chrome = new PackageInfo();
        chrome.packageName = "com.android.chrome";
        shadowOf(activity.getPackageManager()).installPackage(chrome);
        tap(list, 0);
        open = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://blog.orchestra.example/2015/04/new-season/", open.getDataString());
        assertTrue(open.hasExtra(CustomTabsIntent.EXTRA_SESSION));

        // the Twitter tab shows the saved link; back goes back in its history before closing
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = activity.findViewById(R.id.webView);
        assertEquals("https://twitter.example/band", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).pushEntryToHistory("https://twitter.example/band");
        shadowOf(web).pushEntryToHistory("https://twitter.example/kohar/status/1");
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        // rebuilt (as on rotation), the screen's Twitter tab still shows the saved link
        activity = Robolectric.buildActivity(NewsPageActivity.class).setup().recreate().get();
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://twitter.example/band", shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl());

        // a blog answer whose status is not "ok" adds nothing; a failed one after it offers a
        // retry, which loads the first page
        ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        activity = Robolectric.buildActivity(NewsPageActivity.class).setup().get();
        RecyclerView offline = activity.findViewById(R.id.newsRecyclerView);
        for (Object fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BlogFragment) {
                ((BlogFragment) fragment).onResponse(new JSONObject("{\"status\": \"error\"}"));
                assertEquals(0, offline.getAdapter().getItemCount());
                ((BlogFragment) fragment).onResponse(new JSONObject("{\"status\": \"ok\", \"posts\": [{}]}"));
            }
        }
        shadowOf(connectivity).setActiveNetworkInfo(network);
        retry();
        waitFor(() -> offline.getAdapter().getItemCount() == 10);
    }
}
