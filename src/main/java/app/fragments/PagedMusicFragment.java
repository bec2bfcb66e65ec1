/*
 * Shows a paged, endlessly scrolling list of music tracks from a JSON API whose responses carry
 * "data", "last_page" and "next_page_url". Tracks already held by DataCache fill the list first.
 * The first request goes to a fixed URL, and each later one goes to the next_page_url of the
 * previous answer, so pages load in the order the server links them. TrackParser builds the tracks
 * against a track map shared through DataCache. Failures offer a retry of nextUrl.
 */
package app.fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.TrackAdapter;
import app.api.RequestManager;
import app.api.TrackParser;
import app.listeners.EndlessScrollListener;

import models.Track;

import java.util.ArrayList;
import java.util.List;

import app.cache.DataCache;

import com.norbelor.kohar.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class PagedMusicFragment extends Fragment implements Response.Listener<JSONObject>, Response.ErrorListener {

    private TrackAdapter adapter;
    /**
     * Cached tracks from fillTracks come first, then each page is appended; a null entry marks a
     * pending page.
     */
    private List<Track> items;
    private int lastPage = 1;
    /**
     * URL of the next page to fetch. It starts as the first-page URL and is replaced by each
     * successfully parsed response.
     */
    private String nextUrl;
    private RecyclerView recyclerView;

    /**
     * Track map shared through DataCache and passed to every parseTracks call.
     */
    private final SparseArray<Track> cachedItems = DataCache.getInstance().getTrackMap();

    /**
     * "data" is read before lastPage and nextUrl are updated, so a response missing it throws and
     * leaves the paging state on the failed page.
     */
    private List<Track> parsePage(JSONObject json) throws JSONException {
        JSONArray jsonItems = json.getJSONArray("data");
        // For example "last_page": 5 lets scroll-triggered loads continue up to page 5; a missing
        // value sets the limit to 1.
        lastPage = json.optInt("last_page", 1);
        nextUrl = json.optString("next_page_url", "");
        return TrackParser.getInstance().parseTracks(jsonItems, cachedItems);
    }

    private void setupRecycler() {
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // a trailing null item shows the loading row
        List<Track> list = new ArrayList<>();
        list.add(null);
        items.add(null);
        // The adapter starts on its own one-element list, so only the loading row shows until the
        // first response switches it to items, cached tracks included.
        adapter = new TrackAdapter(getContext(), list);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new EndlessScrollListener((LinearLayoutManager) recyclerView.getLayoutManager()) {
            @Override
            public void onLoadMore(int page) {
                // The page number only gates the request. The URL fetched is whatever the last
                // response linked, not one built from page.
                if (page <= lastPage) {
                    // The loading null must be the last element, because onResponse removes
                    // whatever is last.
                    items.add(null);
                    // remove(null) in onResponse drops the first null in the list, so this works
                    // only while the list holds a single loading entry.
                    adapter.setItems(items);
                    RequestManager.getInstance().fetchJsonObject( requireActivity().findViewById(R.id.coordinatorLayout), PagedMusicFragment.this, PagedMusicFragment.this, nextUrl);
                }
            }
        });
    }

    public static PagedMusicFragment newInstance() {
        return new PagedMusicFragment();
    }

    private void showError() {
        RequestManager.getInstance().showRetrySnackbarObject(requireActivity().findViewById(R.id.coordinatorLayout), R.string.Something_went_wrong, this, this, nextUrl);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.newsRecyclerView);
        items = new ArrayList<>();
        // Cached tracks go in before setupRecycler appends the loading null, which keeps that null
        // after them.
        DataCache.getInstance().fillTracks(items);
        setupRecycler();
        nextUrl = "https://api.orchestra.example/api/v2/music";
        // The first request uses the fixed URL; later pages come from parsePage.
        RequestManager.getInstance().fetchJsonObject( requireActivity().findViewById(R.id.coordinatorLayout), this, this, nextUrl);
    }

    /**
     * Redraws every row without changing items. It does nothing before onViewCreated has created
     * the adapter.
     */
    public void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResponse(JSONObject jsonObject) {
        if (jsonObject != null) {
            try {
                List<Track> list = parsePage(jsonObject);
                // Every outcome drops the loading row added before the request, unless a failed
                // answer has dropped it already.
                items.remove(null);
                // New tracks follow those already shown. On a parse failure nothing from the page
                // is added, and the retry reuses the unchanged nextUrl.
                items.addAll(list);
                adapter.setItems(items);
            } catch (JSONException e) {
                items.remove(null);
                adapter.setItems(items);
                showError();
                e.printStackTrace();
            }
        } else {
            items.remove(null);
            adapter.setItems(items);
            showError();
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // A network error only offers the retry; the loading row stays in items.
        showError();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_with_recyclerview, container, false);
    }

    @Override public void onDestroy() {
        // After a successful response nextUrl already points to the following page, not to the
        // request just finished.
        RequestManager.getInstance().cancelRequest(nextUrl);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

}
