package com.norbelor.kohar.activities;

import static com.norbelor.kohar.ScreenTests.tap;
import static com.norbelor.kohar.ScreenTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norbelor.kohar.R;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Concerts against the stand-in backend: its concerts are dated from today (three ahead, nine behind,
 * two of them in 2014), six to a page, newest first.
 */
@RunWith(RobolectricTestRunner.class)
public class ConcertsPageActivityTest {

    /** Each row as its adapter binds it: the non-empty texts joined by "|". */
    private static List<String> rows(RecyclerView list) {
        // Creates and binds a fresh holder for each position instead of reading laid-out children,
        // so rows the list has not drawn yet are included.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            rows.add(texts(holder.itemView, new StringBuilder()).toString());
        }
        return rows;
    }

    /**
     * Walks the view tree depth first; a Spinner is skipped, so the Previous header reads just
     * "Previous" and not its selected year as well.
     */
    private static StringBuilder texts(View view, StringBuilder out) {
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            out.append(out.length() > 0 ? "|" : "").append(((TextView) view).getText());
        } else if (view instanceof ViewGroup && !(view instanceof Spinner)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }

    /**
     * Full English month name and four-digit year of today plus inDays, so the expected text
     * follows the backend's dates relative to today.
     */
    private static String monthYear(int inDays) {
        return DateTimeFormatter.ofPattern("MMMM/yyyy", Locale.ENGLISH).format(LocalDate.now().plusDays(inDays));
    }

    /**
     * Month and year are separate texts in a list row, so the slash becomes a bar: row(400, "USA",
     * "Los Angeles", "Dolby Theatre") gives month|year|USA|Los Angeles|Dolby Theatre.
     */
    private static String row(int inDays, String country, String city, String place) {
        return monthYear(inDays).replace('/', '|') + "|" + country + "|" + city + "|" + place;
    }

    @Test
    public void listsPagesAndOpensAConcert() throws Exception {
        ConcertsPageActivity activity = Robolectric.buildActivity(ConcertsPageActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // First page: Upcoming header, three future concerts, Previous header and three past ones,
        // that is six concerts plus two headers, 8 rows.
        waitFor(() -> list.getAdapter().getItemCount() == 8);
        List<String> rows = rows(list);
        assertEquals("Upcoming", rows.get(0));
        // The furthest concert, 400 days ahead, comes first under Upcoming.
        assertEquals(row(400, "USA", "Los Angeles", "Dolby Theatre"), rows.get(1));

        // scrolling to the end asks for the second page, which joins Previous
        list.scrollToPosition(7);
        // The second page's six past concerts are appended under Previous: 8 + 6 = 14.
        waitFor(() -> list.getAdapter().getItemCount() == 14);
        assertEquals("May|2009|Syria|Aleppo|Citadel Amphitheatre", rows(list).get(13));

        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        // Row 1 is the Los Angeles concert; tapping it starts ConcertPageActivity with that
        // concert's extras.
        tap(list, 1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        ConcertPageActivity page = Robolectric.buildActivity(ConcertPageActivity.class, intent).setup().get();
        TextView countryCity = page.findViewById(R.id.textViewCountryCity);
        assertEquals("USA Los Angeles", countryCity.getText().toString());
        // The span ends at 4, so it covers "USA " alone: the country is orange and the city is
        // not.
        ForegroundColorSpan span = ((Spanned) countryCity.getText()).getSpans(0, 15, ForegroundColorSpan.class)[0];
        assertEquals(4, ((Spanned) countryCity.getText()).getSpanEnd(span));
        assertEquals(page.getColor(R.color.colorOrange), span.getForegroundColor());
        assertEquals(monthYear(400), ((TextView) page.findViewById(R.id.textViewDate)).getText().toString());
        assertEquals("The anniversary tour comes to Los Angeles.", ((TextView) page.findViewById(R.id.textViewDescription)).getText().toString());
        ViewGroup cover = page.findViewById(R.id.imageViewCover);
        // The cover comes from a background download, so the test waits until the image child
        // holds a bitmap; by then the first child must be hidden.
        waitFor(() -> ((ImageView) cover.getChildAt(1)).getDrawable() instanceof BitmapDrawable);
        assertEquals(View.GONE, cover.getChildAt(0).getVisibility());
        assertNotEquals(View.VISIBLE, page.findViewById(R.id.fab2).getVisibility());

        // The ticket button opens the concert's link with a VIEW intent.
        page.findViewById(R.id.fab).performClick();
        Intent open = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://tickets.band.example/concert/3", open.getDataString());
        // a concert without a link: its button opens nothing
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ConcertPageActivity noLink = Robolectric.buildActivity(ConcertPageActivity.class, new Intent(intent).putExtra("link", "")).setup().get();
        noLink.findViewById(R.id.fab).performClick();
        assertNull(shadowOf(noLink).getNextStartedActivity());

        // a failed page shows the retry snackbar
        activity.onErrorResponse(new com.android.volley.VolleyError());
        shadowOf(Looper.getMainLooper()).idle();
        TextView snackbar = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals(activity.getString(R.string.Something_went_wrong), snackbar.getText().toString());
    }

    @Test
    public void splitsUpcomingFromPrevious() throws Exception {
        ConcertsPageActivity activity = Robolectric.buildActivity(ConcertsPageActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 8);
        assertEquals(List.of("Upcoming", row(400, "USA", "Los Angeles", "Dolby Theatre"),
                row(64, "France", "Paris", "Salle Pleyel"), row(21, "Armenia", "Yerevan", "Karen Demirchyan Sports and Concert Complex"),
                "Previous", row(-45, "Russia", "Moscow", "Crocus City Hall"), row(-500, "Lebanon", "Beirut", "Forum de Beyrouth"),
                "April|2015|Armenia|Yerevan|Republic Square"), rows(list));
        list.scrollToPosition(5);
        shadowOf(Looper.getMainLooper()).idle();
        tap(list, 5);
        // Position 5 is the first past concert; its intent must carry isUpcoming false, because a
        // missing extra would read as the default true and fail the check.
        assertFalse(shadowOf(activity).getNextStartedActivity().getBooleanExtra("isUpcoming", true));

        // with no future concert the Coming Soon row fills Upcoming (offline start, then a page of past ones)
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // With no active network the new screen sends no request, and the page below is fed in by
        // hand: a single concert that lands under Previous.
        activity = Robolectric.buildActivity(ConcertsPageActivity.class).setup().get();
        activity.onResponse(new JSONObject("{\"last_page\": 1, \"data\": [{\"date\": 1000, \"country\": \"Syria\"}]}"));
        List<String> rows = rows(activity.findViewById(R.id.recyclerView));
        // No future concert, so Coming Soon stands alone under Upcoming.
        assertEquals(List.of("Upcoming", "Coming Soon", "Previous"), rows.subList(0, 3));
        assertTrue(rows.get(3).contains("Syria"));
    }

    @Test
    public void yearSpinnerFiltersPrevious() throws Exception {
        ConcertsPageActivity activity = Robolectric.buildActivity(ConcertsPageActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 8);
        // Position 4 is the Previous header, which holds the year spinner.
        list.scrollToPosition(4);
        shadowOf(Looper.getMainLooper()).idle();
        Spinner years = list.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.spinnerYear);
        assertEquals("All", years.getSelectedItem());

        // the one-argument setSelection also calls the listener at once under Robolectric, and
        // the layout then calls it again; this form leaves the layout's call alone, as on a device
        years.setSelection(2, false);
        assertEquals("2014", years.getSelectedItem());
        // Filtered: the Upcoming header and its three rows stay, then Previous and the two 2014
        // concerts, 4 + 1 + 2 = 7.
        waitFor(() -> list.getAdapter().getItemCount() == 7);
        List<String> rows = rows(list);
        assertEquals(row(21, "Armenia", "Yerevan", "Karen Demirchyan Sports and Concert Complex"), rows.get(3));
        assertEquals(List.of("Previous", "November|2014|USA|Glendale|Alex Theatre", "March|2014|Canada|Toronto|Roy Thomson Hall"),
                rows.subList(4, 7));

        // "All" reloads the paged list from its first page (the list, still scrolled down, may
        // go on to ask for page 2)
        years.setSelection(0, false);
        waitFor(() -> list.getAdapter().getItemCount() >= 8);
        // Row 5 is again the newest past concert, as on the unfiltered first page.
        assertEquals(row(-45, "Russia", "Moscow", "Crocus City Hall"), rows(list).get(5));
    }
}
