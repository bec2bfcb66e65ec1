/*
 * Shows albums in a two-column grid, fed page by page from a paged JSON endpoint. onViewCreated
 * builds the list and adapter with a placeholder loading row, then fetches the first page. Every
 * reply goes to onResponse, which parses the page, drops one loading row and republishes the whole
 * albums list to the adapter. parseAlbums records last_page and next_page_url from each reply, and
 * the endless scroll listener uses them to request the next page while page is within lastPage.
 * nextPageUrl is also the URL that retries re-send and that onDestroy cancels.
 */
package app.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.AlbumAdapter;

import app.api.RequestManager;

import app.listeners.DataListener;
import app.listeners.EndlessScrollListener;
import app.listeners.ItemClickListener;

import models.AlbumItem;

import com.norbelor.kohar.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class AlbumListFragment extends Fragment implements Response.Listener<JSONObject>, Response.ErrorListener {
    private RecyclerView recyclerView;
    private AlbumAdapter adapter;
    private List<AlbumItem> albums;
    /**
     * Replaced by each response's last_page, and further loading stops once page exceeds
     * it.
     */
    private int lastPage = 1;
    /**
     * Starts as the first page URL and is replaced by each reply's next_page_url, or by an empty
     * string when the reply has none.
     */
    private String nextPageUrl;

    /**
     * Builds one AlbumItem per entry of the data array, using id -3, an empty name and quantity 0
     * for fields that are absent, null or not convertible. A missing data array throws
     * JSONException. As a side effect it updates lastPage and nextPageUrl.
     */
    private List<AlbumItem> parseAlbums(JSONObject jsonObject) throws JSONException {
        List<AlbumItem> list = new ArrayList<>();
        JSONArray jsonArray = jsonObject.getJSONArray("data");
        lastPage = jsonObject.optInt("last_page", 1);
        nextPageUrl = jsonObject.optString("next_page_url", "");
        int size = jsonArray.length();
        String name;
        int id, quantity;
        for (int i = 0; i < size; i++) {
            JSONObject jsonAlbum = jsonArray.getJSONObject(i);
            name = "";
            if (!jsonAlbum.isNull("name")) {
                name = jsonAlbum.optString("name", "");
            }
            id = -3;
            if (!jsonAlbum.isNull("id")) {
                id = jsonAlbum.optInt("id", -3);
            }
            quantity = 0;
            if (!jsonAlbum.isNull("quantity")) {
                quantity = jsonAlbum.optInt("quantity", 0);
            }
            list.add(new AlbumItem(id, name, quantity));
        }
        return list;
    }

    private void setupRecyclerView() {
        // A null entry stands for the loading row at the end of the list.
        List<AlbumItem> albumItems = new ArrayList<>();
        albumItems.add(null);
        // albums gets its own loading row so the first onResponse has one to remove; the adapter
        // starts from a separate one-row list until the first setItems.
        albums.add(null);
        adapter = new AlbumAdapter(albumItems);
        recyclerView.setHasFixedSize(true);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // View type 0 spans both columns, view type 1 takes a single column.
                switch (adapter.getItemViewType(position)) {
                    case 0:
                        return 2;
                    case 1:
                        return 1;
                    default:
                        return -1;
                }
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new ItemClickListener(getActivity(), this::onAlbumClicked));
        // The cast holds because GridLayoutManager extends LinearLayoutManager.
        recyclerView.addOnScrollListener(new EndlessScrollListener((LinearLayoutManager) recyclerView.getLayoutManager()) {
            @Override
            public void onLoadMore(int page) {
                // A loading row is appended before each extra page, and the response handler
                // removes it.
                if (page <= lastPage) {
                    albums.add(null);
                    adapter.setItems(albums);
                    // Uses nextPageUrl from the last parsed reply, so the page fetched follows the
                    // server's link; page is only compared with lastPage.
                    RequestManager.getInstance().fetchJsonObject(requireActivity().findViewById(R.id.coordinatorLayout), AlbumListFragment.this, AlbumListFragment.this, nextPageUrl);
                }
            }
        });
    }

    private void onAlbumClicked(View view, int position) {
        // position indexes albums, the list last handed to the adapter; the loading row is null
        // and a click on it is ignored.
        AlbumItem albumItem = albums.get(position);
        if (albumItem != null) {
            ((DataListener) requireActivity()).onAlbumSelected(albumItem.getAlbumId());
        }
    }

    public static AlbumListFragment newInstance() {
        return new AlbumListFragment();
    }

    private void showErrorSnackbar() {
        RequestManager.getInstance().showRetrySnackbarObject(requireActivity().findViewById(R.id.coordinatorLayout),
                R.string.Something_went_wrong, this, this, nextPageUrl);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.newsRecyclerView);
        albums = new ArrayList<>();
        setupRecyclerView();
        nextPageUrl = "https://app.musicband.example/api/music-album";
        RequestManager.getInstance().fetchJsonObject(requireActivity().findViewById(R.id.coordinatorLayout), this, this, nextPageUrl);
    }

    @Override
    public void onResponse(JSONObject response) {
        if (response != null) {
            try {
                List<AlbumItem> albumItems = parseAlbums(response);
                // List.remove(null) drops only the first null, which is the one loading row added
                // before this request.
                albums.remove(null);
                albums.addAll(albumItems);
                // Passes the full accumulated list, not just the new page.
                adapter.setItems(albums);
            } catch (JSONException e) {
                albums.remove(null);
                adapter.setItems(albums);
                showErrorSnackbar();
                e.printStackTrace();
            }
        } else {
            albums.remove(null);
            adapter.setItems(albums);
            showErrorSnackbar();
        }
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
    public void onErrorResponse(VolleyError error) {
        // Offers a retry of nextPageUrl; this fragment is both listener and error listener, so the
        // retry's reply comes back through onResponse.
        showErrorSnackbar();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_with_recyclerview, container, false);
    }

    @Override
    public void onDestroy() {
        // Cancels by the current nextPageUrl, which after a parsed reply holds the next page's
        // link.
        RequestManager.getInstance().cancelRequest(nextPageUrl);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
