/*
 * Lists the user's favourite tracks in a vertical list. loadFavorites walks the favourite ids kept
 * by DataCache and looks each one up in DataCache's track map. It collects the tracks it finds in
 * favorites and then hands that list to the adapter; ids with no cached track are skipped. The
 * list is first built in onCreateView, after setupRecyclerView has created the adapter, and
 * refresh reruns the same load for outside callers.
 */
package app.fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.TrackAdapter;

import app.cache.DataCache;

import models.Track;

import com.norbelor.kohar.R;

import java.util.ArrayList;
import java.util.List;

public class FavoritesFragment extends Fragment {

    private TrackAdapter adapter;

    private RecyclerView recyclerView;

    private final List<Track> favorites = new ArrayList<>();

    /**
     * Fetched once, when the fragment is constructed, not on each load.
     */
    private final SparseArray<Track> trackCache = DataCache.getInstance().getTrackMap();


    private void loadFavorites() {
        favorites.clear();
        SparseArray<String> favoriteIds = DataCache.getInstance().getFavoriteIds();
        // Only the keys of favoriteIds are read; its String values play no part here.
        for (int i = 0; i < favoriteIds.size(); ++i) {
            int trackId = favoriteIds.keyAt(i);
            Track track = trackCache.get(trackId, null);
            if (track != null) {
                trackCache.put(trackId, track);
                favorites.add(track);
            }
        }
        // The adapter is null only before setupRecyclerView runs, for example if refresh is called
        // before the view is created.
        if (adapter != null) adapter.setItems(favorites);

    }


    private void setupRecyclerView() {
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        List<Track> emptyList = new ArrayList<>();
        adapter = new TrackAdapter(getActivity(), emptyList);
        recyclerView.setAdapter(adapter);
    }


    public static FavoritesFragment newInstance() {
        return new FavoritesFragment();
    }

    public void refresh() {
        loadFavorites();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_with_recyclerview, container, false);
        recyclerView = view.findViewById(R.id.newsRecyclerView);
        setupRecyclerView();
        loadFavorites();
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
