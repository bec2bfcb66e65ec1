/*
 * Shows a list of tracks loaded as a JSON array from a URL given in the arguments, and can refetch
 * from that URL plus a suffix through reloadWithSuffix. The first load starts in onViewCreated
 * only when the "type" argument is 1. Otherwise the list stays empty until reloadWithSuffix is
 * called. Each successful answer replaces the whole list, parsed by TrackParser against the shared
 * track map. Failures empty the list and offer a retry of requestUrl.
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

import models.Track;

import java.util.ArrayList;
import java.util.List;

import app.cache.DataCache;

import com.norbelor.kohar.R;

import org.json.JSONArray;
import org.json.JSONException;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class UrlListFragment extends Fragment implements Response.Listener<JSONArray>, Response.ErrorListener {

    private TrackAdapter adapter;
    /**
     * URL of the latest request: url alone for the initial load, url plus suffix after
     * reloadWithSuffix. The retry and onDestroy's cancellation both use it.
     */
    private String requestUrl = "";
    /**
     * Base URL from the "url" argument; stays "" without arguments.
     */
    private String url = "";
    /**
     * 0 without arguments, which skips the initial load.
     */
    private int type;
    private RecyclerView recyclerView;

    private final SparseArray<Track> cachedItems = DataCache.getInstance().getTrackMap();

    private List<Track> parseItems(JSONArray jsonArray) throws JSONException {
        return TrackParser.getInstance().parseTracks(jsonArray, cachedItems);
    }

    private void setupRecycler() {
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // Starts empty, so no row shows until a load begins.
        ArrayList<Track> list = new ArrayList<>();
        adapter = new TrackAdapter(getContext(), list);
        recyclerView.setAdapter(adapter);
    }

    public static UrlListFragment newInstance() {
        return new UrlListFragment();
    }

    private void showError() {
        RequestManager.getInstance().showRetrySnackbarArray(requireActivity().findViewById(R.id.coordinatorLayout), R.string.Something_went_wrong, this, this, requestUrl);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.newsRecyclerView);
        setupRecycler();
        // Any other type leaves the list empty and sends no request.
        if (type == 1) {
            // a single null item shows the loading row
            List<Track> list = new ArrayList<>();
            list.add(null);
            adapter.setItems(list);
            // The initial load uses the base URL with no suffix.
            requestUrl = url;
            RequestManager.getInstance().fetchJsonArray(requireActivity().findViewById(R.id.coordinatorLayout), this, this, requestUrl);
        }
    }


    public void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResponse(JSONArray jsonArray) {
        List<Track> list;
        if (jsonArray != null) {
            try {
                list = parseItems(jsonArray);
                // The parsed tracks replace the whole list, and return skips the error path below.
                adapter.setItems(list);
                return;
            } catch (JSONException e) {
                // A parse failure and a null response both end below with an empty list and a
                // retry offer.
                list = new ArrayList<>();
            }
        } else {
            list = new ArrayList<>();
        }
        adapter.setItems(list);
        showError();
    }

    /**
     * Needs the view to exist, since recyclerView and adapter are set only in onViewCreated.
     */
    public void reloadWithSuffix(String suffix) {
        List<Track> list = new ArrayList<>();
        list.add(null);
        recyclerView.setVisibility(View.INVISIBLE);
        adapter.setItems(list);
        recyclerView.setVisibility(View.VISIBLE);
        // The previous request is cancelled before requestUrl is reassigned, since the old URL is
        // lost afterwards.
        RequestManager.getInstance().cancelRequest(requestUrl);
        // For a suffix "abc" the request goes to url followed by "abc"; an empty suffix refetches
        // url itself.
        requestUrl = url + suffix;
        RequestManager.getInstance().fetchJsonArray(requireActivity().findViewById(R.id.coordinatorLayout), this, this, requestUrl);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            url = getArguments().getString("url");
            type = getArguments().getInt("type");
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // A network error only offers the retry; the adapter keeps whatever it showed, including a
        // loading row.
        showError();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_with_recyclerview, container, false);
    }

    @Override public void onDestroy() {
        RequestManager.getInstance().cancelRequest(requestUrl);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

}
