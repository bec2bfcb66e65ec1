/*
 * Shows concerts in a RecyclerView as header rows with concert rows under them. In the all-years
 * mode, pages come from a JSON object endpoint, with EndlessScrollListener requesting nextPageUrl
 * as the user scrolls. Picking a year replaces the Previous section with that year's array. The
 * shared list items is the adapter's data; a null entry in it marks a loading row, added before a
 * request and removed when the answer is handled. upcomingConcerts and previousConcerts accumulate
 * across pages and are emptied only in onAllYearsSelected.
 */
package com.norbelor.kohar.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norbelor.kohar.R;

import app.adapters.ConcertAdapter;

import app.api.RequestManager;

import base.BaseActivity;

import app.listeners.EndlessScrollListener;
import app.listeners.ItemClickListener;
import app.listeners.YearSelectedListener;

import models.ComingSoonItem;
import models.ConcertItem;
import models.ListItem;
import models.PreviousHeaderItem;
import models.UpcomingHeaderItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Lists concerts in an Upcoming section followed by a Previous section. Paged responses arrive
 * through onResponse and onErrorResponse. Per-year arrays arrive through successListener and errorListener.
 */
public class ConcertsPageActivity extends BaseActivity implements YearSelectedListener, Response.Listener<JSONObject>, Response.ErrorListener {

    /**
     * Last page number reported by the most recent page; onLoadMore stops requesting once the
     * scroll listener's page count passes it.
     */
    private int lastPage = 1;

    private RecyclerView recyclerView;
    /**
     * Year labels handed to the adapter, built in setupList as "All" followed by 2015 down to
     * 2002.
     */
    private List<String> years;
    /**
     * The same list object is given to the adapter and passed again to setItems after each change.
     */
    private List<ListItem> items;
    private List<ListItem> upcomingConcerts;
    private List<ListItem> previousConcerts;
    /**
     * Next page address taken from "next_page_url". onLoadMore requests it, the retry snackbar
     * repeats it and onDestroy cancels it.
     */
    private String nextPageUrl;
    /**
     * Address of the selected year's request, built in onYearSelected and reused by the retry
     * snackbar and by onDestroy.
     */
    private String yearUrl;
    private EndlessScrollListener scrollListener;
    private ConcertAdapter adapter;

    /**
     * Kept in fields so that the retry snackbar sends the repeated year request back to the same
     * handlers.
     */
    private Response.Listener<JSONArray> successListener = array -> { onConcertsLoaded(array); };
    private Response.ErrorListener errorListener = error -> { onYearLoadError(error); };

    /**
     * Turns each array entry into a ConcertItem; absent or JSON-null fields become "" and a
     * missing date becomes 0. A non-object entry makes getJSONObject throw, which aborts the whole
     * parse.
     */
    private List<ConcertItem> parseConcerts(JSONArray concertsJsonArray) throws JSONException {
        List<ConcertItem> resultList = new ArrayList<>();
        SimpleDateFormat sdfMonth = new SimpleDateFormat("MMMM", Locale.ENGLISH);
        SimpleDateFormat sdfYear = new SimpleDateFormat("yyyy", Locale.ENGLISH);

        for (int i = 0; i < concertsJsonArray.length(); i++) {

            JSONObject concert = concertsJsonArray.getJSONObject(i);

            long timestamp = 0;
            if (!concert.isNull("date")) timestamp = concert.optLong("date", 0);
            // The date is read as milliseconds since the epoch, and the formatters below use the
            // device's time zone; in UTC, 0 formats as "January" and "1970".
            Date date = new Date(timestamp);

            String month = sdfMonth.format(date);
            String year = sdfYear.format(date);
            String image = "";
            if (!concert.isNull("image")) image = concert.optString("image", "");
            String country = "";
            if (!concert.isNull("country")) country = concert.optString("country", "");
            String city = "";
            if (!concert.isNull("city")) city = concert.optString("city", "");
            String place = "";
            if (!concert.isNull("place")) place = concert.optString("place", "");
            String link = "";
            if (!concert.isNull("link")) link = concert.optString("link", "");
            String description = "";
            if (!concert.isNull("description")) description = concert.optString("description", "");
            // The image path is appended to the site base, so an empty path leaves the base
            // address alone.
            String imageUrl = "https://app.band-site.example/" + image;

            // Every parsed item gets type 1, which onItemClick requires, and starts as not
            // upcoming; onResponse sets the flag for future dates.
            ConcertItem item = new ConcertItem(imageUrl, month, year, country, city, place, link, description, "", timestamp, 1, false);
            resultList.add(item);
        }

        return resultList;
    }

    /**
     * Updates nextPageUrl and lastPage as a side effect before the items are parsed; a missing
     * "data" array throws, and onResponse catches it.
     */
    private List<ConcertItem> parseConcertsPage(JSONObject json) throws JSONException {
        JSONArray concertsJsonArray = json.getJSONArray("data");
        nextPageUrl = json.optString("next_page_url", "");
        lastPage = json.optInt("last_page", 1);

        return parseConcerts(concertsJsonArray);
    }

    private List<ConcertItem> parseConcertsArray(JSONArray json) throws JSONException {
        return parseConcerts(json);
    }

    /**
     * Fills years and the adapter, attaches the tap and endless-scroll listeners, and shows an
     * initial loading row; onCreate must have created the lists first.
     */
    private void setupList() {
        for (int i = 2002; i <= 2015; i++) {
            years.add("" + i);
        }
        years.add("All");

        // There are 15 labels, so halfLength is 7 and lastIndex 14; swapping i with 14 - i for i
        // from 0 to 6 reverses the list, and index 7 stays put.
        int halfLength = years.size() / 2;
        int lastIndex = years.size() - 1;

        // reverse the year list so the newest entries come first
        for (int i = 0; i < halfLength; i++) {
            Collections.swap(years, i, lastIndex - i);
        }

        recyclerView.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // Placeholder loading row shown while the first page request from onCreate runs.
        items.add(null);
        adapter = new ConcertAdapter(this, items, years);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new ItemClickListener(this, (view, position) -> { onItemClick(view, position); }));

        scrollListener = new EndlessScrollListener((LinearLayoutManager) recyclerView.getLayoutManager()) {
            @Override
            public void onLoadMore(int currentPage) {
                // Appends another null loading row before requesting. onResponse removes it when the page
                // arrives.
                if (currentPage <= lastPage && nextPageUrl != null) {
                    items.add(null);
                    adapter.setItems(items);
                    RequestManager.getInstance().fetchJsonObject(findViewById(R.id.coordinatorLayout), ConcertsPageActivity.this, ConcertsPageActivity.this, nextPageUrl);
                }
            }
        };
        recyclerView.addOnScrollListener(scrollListener);
    }

    /**
     * Loading rows (null) and rows whose type is not 1, such as the headers (3 and 4) and the
     * Coming Soon item (2), are ignored.
     */
    private void onItemClick(View view, int position) {
        if (items.get(position) != null) {
            ListItem item = items.get(position);
            if (item != null) {
                if (item.getType() == 1) {
                    ConcertItem selectedConcert = (ConcertItem) item;
                    Intent specificIntent = new Intent(ConcertsPageActivity.this, ConcertPageActivity.class);
                    // The country gets a trailing space so the detail screen can join it directly
                    // with the city, and the date is sent as "Month/Year", for example
                    // "March/2014".
                    specificIntent.putExtra("isUpcoming", selectedConcert.isUpcoming()).putExtra("country", selectedConcert.getCountry() + " ")
                            .putExtra("city", selectedConcert.getCity())
                            .putExtra("date", selectedConcert.getMonth() + "/" + selectedConcert.getYear())
                            .putExtra("description", selectedConcert.getDescription())
                            .putExtra("imageUrl", selectedConcert.getImageUrl())
                            .putExtra("link", selectedConcert.getLink());
                    startActivity(specificIntent);
                }
            }
        }
    }

    private void onYearLoadError(VolleyError error) {
        showYearLoadError();
    }

    /**
     * Handles a year's array: only concerts dated at or before now are kept for the Previous
     * section, while the Upcoming section is reused from the paged data. previousConcerts is left
     * untouched.
     */
    private void onConcertsLoaded(JSONArray response) {
        if (response != null) {
            try {

                List<ConcertItem> newPreviousConcerts = parseConcertsArray(response);

                List<ListItem> remotePrevious = new ArrayList<>();

                for (int i = 0; i < newPreviousConcerts.size(); i++) {
                    ConcertItem concert = newPreviousConcerts.get(i);
                    if (concert.getTimestamp() <= new Date().getTime()) {
                        remotePrevious.add(concert);
                    }
                }

                items.clear();
                items.add(new UpcomingHeaderItem("Upcoming", 3));
                items.addAll(upcomingConcerts);
                items.add(new PreviousHeaderItem("Previous", 4));
                items.addAll(remotePrevious);
                adapter.setItems(items);

            }  catch (JSONException e) {
                // A parse failure removes the loading row and offers a retry of the same year
                // address.
                items.remove(null);
                adapter.setItems(items);
                showYearLoadError();
                e.printStackTrace();
            }
        } else {
            items.remove(null);
            adapter.setItems(items);
            showYearLoadError();
        }
    }

    /**
     * The retry repeats nextPageUrl with this activity as both listeners, so its result comes back
     * through onResponse or onErrorResponse.
     */
    private void showPageLoadError() {
        RequestManager.getInstance().showRetrySnackbarObject(findViewById(R.id.coordinatorLayout), R.string.Something_went_wrong, this, this, nextPageUrl);
    }

    private void showYearLoadError() {
        RequestManager.getInstance().showRetrySnackbarArray(findViewById(R.id.coordinatorLayout), R.string.Something_went_wrong, successListener, errorListener, yearUrl);
    }

    /**
     * The scroll listener is removed so that scrolling through a year's results cannot fetch
     * further all-years pages; the Upcoming section stays and a loading row sits under the
     * Previous header until the array arrives.
     */
    @Override
    public void onYearSelected(String year) {
        recyclerView.removeOnScrollListener(scrollListener);
        items.clear();
        items.add(new UpcomingHeaderItem(getString(R.string.upcoming), 3));
        items.addAll(upcomingConcerts);
        items.add(new PreviousHeaderItem(getString(R.string.previous), 4));
        items.add(null);
        adapter.setItems(items);
        yearUrl = "https://app.band-site.example/api/concert/year/" + year;
        RequestManager.getInstance().fetchJsonArray(findViewById(R.id.coordinatorLayout), successListener, errorListener, yearUrl);
    }

    /**
     * The scroll listener's page count is reset and both accumulated lists are emptied, so paging
     * restarts from the first page. The listener removed by onYearSelected is attached again.
     */
    @Override
    public void onAllYearsSelected() {
        scrollListener.reset();
        upcomingConcerts.clear();
        previousConcerts.clear();
        items.clear();
        items.add(null);
        adapter.setItems(items);
        recyclerView.addOnScrollListener(scrollListener);
        nextPageUrl = "https://app.band-site.example/api/concert";
        RequestManager.getInstance().fetchJsonObject(findViewById(R.id.coordinatorLayout), this, this, nextPageUrl);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.content_concerts);
        recyclerView = findViewById(R.id.recyclerView);
        years = new ArrayList<>();
        upcomingConcerts = new ArrayList<>();
        previousConcerts = new ArrayList<>();
        items = new ArrayList<>();
        setupList();
        nextPageUrl = "https://app.band-site.example/api/concert";
        RequestManager.getInstance().fetchJsonObject(findViewById(R.id.coordinatorLayout), this, this, nextPageUrl);
    }

    /**
     * Pending requests are cancelled by their address so that answers do not reach a destroyed
     * activity.
     */
    @Override
    protected void onDestroy() {
        RequestManager.getInstance().cancelRequest(nextPageUrl);
        RequestManager.getInstance().cancelRequest(yearUrl);
        super.onDestroy();
    }

    @Override
    public void onResponse(JSONObject response) {
        if (response != null) {
            try {

                List<ConcertItem> loadedConcerts = parseConcertsPage(response);
                // Drops the first null entry, the loading row that was added before this request.
                items.remove(null);

                for (int i = 0; i < loadedConcerts.size(); i++) {
                    ConcertItem concert = loadedConcerts.get(i);
                    if (concert.getTimestamp() > new Date().getTime()) {
                        concert.setUpcoming(true);
                        upcomingConcerts.add(concert);
                    } else {
                        previousConcerts.add(concert);
                    }
                }

                // With no future concerts, a Coming Soon placeholder fills the section. It stays
                // in upcomingConcerts until onAllYearsSelected clears it.
                if (upcomingConcerts.size() == 0) {
                    ComingSoonItem comingSoonItem = new ComingSoonItem(R.drawable.concerts_coming_soon, "Coming Soon", 2);
                    upcomingConcerts.add(comingSoonItem);
                }

                items.clear();
                items.add(new UpcomingHeaderItem(getString(R.string.upcoming), 3));
                items.addAll(upcomingConcerts);
                items.add(new PreviousHeaderItem(getString(R.string.previous), 4));
                items.addAll(previousConcerts);
                adapter.setItems(items);

            }  catch (JSONException e) {
                // Removes the null loading row added by setupList, onLoadMore or onAllYearsSelected.
                items.remove(null);
                showPageLoadError();
                adapter.setItems(items);
                e.printStackTrace();
            }
        } else {
            items.remove(null);
            showPageLoadError();
            adapter.setItems(items);
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        showPageLoadError();
    }

}
