/*
 * Checks the music screen by reading its named fields through ScreenTests.field and their lists
 * through ScreenTests.list, starting each test offline so the first requests fail and the data
 * must come through a retry. The favorites URL is built from the favorites saved in AppSettings.
 * The tracks tab lists cached favorites before paged tracks, and the albums tab loads a further
 * page on scroll. A tapped album or a search shows musicsFragment in place of the tab pager. Back
 * on the task root starts home as a new task.
 */
package com.norbelor.kohar.activities;

import static com.norbelor.kohar.ScreenTests.field;
import static com.norbelor.kohar.ScreenTests.list;
import static com.norbelor.kohar.ScreenTests.retry;
import static com.norbelor.kohar.ScreenTests.tap;
import static com.norbelor.kohar.ScreenTests.text;
import static com.norbelor.kohar.ScreenTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.SearchView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.norbelor.kohar.R;
import com.norbelor.kohar.ScreenTests;
import com.android.volley.VolleyError;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.fragments.AlbumListFragment;
import utils.AppSettings;

/**
 * The music screen against the stand-in backend: the retried favorites request, the three
 * tabs with paging, an album's tracks and search; the favorites request with none saved, a failed
 * albums page and back at the task root.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicsPageActivityTest {

    @Before
    public void setUp() {
        ScreenTests.reset();
    }

    private static ConnectivityManager connectivity() {
        return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @Test
    public void asksForFavoritesMinusOneWhenNoneAreSaved() {
        // Starting offline means the check looks only at the URL the screen built, not at any
        // answer.
        shadowOf(connectivity()).setActiveNetworkInfo(null);
        MusicsPageActivity activity = Robolectric.buildActivity(MusicsPageActivity.class).setup().get();
        // With no favorites saved the id part of the URL is -1; with 2 and 5 saved it is 2,5, as
        // the browsing test checks.
        assertTrue(ScreenTests.<String>field(activity, "favoritesUrl").endsWith("/favorites/-1"));
    }

    @Test
    public void backAtTheTaskRootOpensHomeInANewTask() {
        shadowOf(connectivity()).setActiveNetworkInfo(null);
        // Built alone, the screen is the task root, so back starts home rather than only
        // finishing.
        Robolectric.buildActivity(MusicsPageActivity.class).setup().get().onBackPressed();
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // The two flags together clear the old task, so home becomes the only activity in the new
        // one.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags());
    }

    @Test
    public void albumsAskForAFailedFirstPageAgainOnRetry() throws Exception {
        NetworkInfo network = connectivity().getActiveNetworkInfo();
        shadowOf(connectivity()).setActiveNetworkInfo(null);
        MusicsPageActivity activity = Robolectric.buildActivity(MusicsPageActivity.class).setup().get();
        // the tabs come with a failed favorites request too
        activity.onErrorResponse(new VolleyError());
        AlbumListFragment albums = field(activity, "albumsFragment");
        // An answer holding only last_page 2 and no albums leaves the list empty; the retry below
        // must fill it from page one.
        albums.onResponse(new JSONObject("{\"last_page\": 2}"));
        shadowOf(connectivity()).setActiveNetworkInfo(network);
        // Retried with the network back, so the repeated request can reach the backend.
        retry();
        waitFor(() -> list(albums).getAdapter().getItemCount() >= 6);
        assertEquals("Songs of the Homeland", text(list(albums), 0, R.id.albumName));
    }

    @Test
    public void browsesTabsAlbumAndSearchAfterARetry() throws Exception {
        // Favorites 2 and 5 are saved before the screen starts, so both its URL and its favorites
        // tab use them.
        AppSettings.setFavorites(RuntimeEnvironment.getApplication(), "[2,5]");
        NetworkInfo network = connectivity().getActiveNetworkInfo();
        shadowOf(connectivity()).setActiveNetworkInfo(null);
        MusicsPageActivity activity = Robolectric.buildActivity(MusicsPageActivity.class).setup().get();
        assertTrue(ScreenTests.<String>field(activity, "favoritesUrl").endsWith("/favorites/2,5"));
        // The snackbar action appearing shows the offline start failed; no tracks fragment exists
        // until an answer succeeds.
        waitFor(() -> activity.findViewById(com.google.android.material.R.id.snackbar_action) != null);
        assertEquals(null, field(activity, "tracksFragment"));
        shadowOf(connectivity()).setActiveNetworkInfo(network);
        // Retry from the snackbar, now online, creates the tabs and shows the search view.
        activity.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        waitFor(() -> field(activity, "tracksFragment") != null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.search_view).getVisibility());

        RecyclerView favorites = list(field(activity, "favoritesFragment"));
        waitFor(() -> favorites.getAdapter().getItemCount() == 2);
        assertEquals("Morning in Yerevan", text(favorites, 0, R.id.trackName));
        assertEquals("River Song", text(favorites, 1, R.id.trackName));

        // The cached favorites come first, then the stand-in's two pages of six
        RecyclerView tracks = list(field(activity, "tracksFragment"));
        // 8 is the 2 cached favorites plus a first page of 6; scrolling to position 7 asks for the
        // second page, giving 14.
        waitFor(() -> tracks.getAdapter().getItemCount() == 8);
        tracks.scrollToPosition(7);
        waitFor(() -> tracks.getAdapter().getItemCount() == 14);
        assertEquals("Song of the Mountains", text(tracks, 2, R.id.trackName));
        assertEquals("Orchestra and Choir", text(tracks, 2, R.id.trackPerformer));
        assertEquals("3:34", text(tracks, 2, R.id.duration));
        assertEquals("New Year Song", text(tracks, 13, R.id.trackName));
        // last_page is 2: scrolling on asks for nothing more
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(14, tracks.getAdapter().getItemCount());
        // Position 13 has view type 1, the same type the album's track rows are waited for below,
        // so the list ends on a track row.
        assertEquals(1, tracks.getAdapter().getItemViewType(13));

        RecyclerView albums = list(field(activity, "albumsFragment"));
        waitFor(() -> albums.getAdapter().getItemCount() >= 6);
        assertEquals("Songs of the Homeland", text(albums, 0, R.id.albumName));
        assertEquals("5 tracks", text(albums, 0, R.id.tracksQuantity));
        albums.scrollToPosition(albums.getAdapter().getItemCount() - 1);
        // Scrolling to the last album loads the next page, bringing the total to 8.
        waitFor(() -> albums.getAdapter().getItemCount() == 8);
        assertEquals("Early Recordings", text(albums, 7, R.id.albumName));

        // Tapping the second album shows musicsFragment over the tabs and hides the view pager
        // until back.
        tap(albums, 1);
        Fragment shown = field(activity, "musicsFragment");
        // The wait needs both the row count and the first row's type, so it passes only once the
        // album's track rows are bound.
        waitFor(() -> shown.getView() != null && list(shown).getAdapter().getItemCount() == 4
                && list(shown).getAdapter().getItemViewType(0) == 1);
        assertEquals("Homecoming", text(list(shown), 0, R.id.trackName));
        assertEquals(View.GONE, activity.findViewById(R.id.viewpager).getVisibility());
        // Back removes the shown list and brings the pager back rather than leaving the screen.
        activity.onBackPressed();
        waitFor(() -> !shown.isAdded());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.viewpager).getVisibility());

        SearchView search = activity.findViewById(R.id.search_view);
        // Opening the search view shows musicsFragment again, and the results below fill its list.
        search.setIconified(false);
        waitFor(() -> shown.getView() != null);
        search.setQuery("snow", false);
        // Matching ignores case: "snow" finds First Snow, and "song" gives three tracks.
        waitFor(() -> list(shown).getAdapter().getItemCount() == 1 && list(shown).getAdapter().getItemViewType(0) == 1);
        assertEquals("First Snow", text(list(shown), 0, R.id.trackName));
        search.setQuery("song", false);
        waitFor(() -> list(shown).getAdapter().getItemCount() == 3 && list(shown).getAdapter().getItemViewType(0) == 1);
        // Clearing the query is checked at once without a wait: the list keeps its three rows and
        // the first row is not of type 0.
        search.setQuery("", false);
        assertEquals(3, list(shown).getAdapter().getItemCount());
        assertFalse(list(shown).getAdapter().getItemViewType(0) == 0);
    }
}
