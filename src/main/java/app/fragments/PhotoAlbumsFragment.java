/*
 * Lists photo albums page by page from a JSON API and opens PhotosAlbumPageActivity for the tapped
 * album. The first request goes to a fixed URL. Later pages follow each answer's next_page_url
 * while the scroll listener's page number stays within last_page. Each page is appended to albums,
 * with a trailing null as the loading row during a request. Any failure offers a retry of nextUrl.
 */
package app.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.AlbumsAdapter;
import app.api.RequestManager;
import app.listeners.EndlessScrollListener;
import app.listeners.ItemClickListener;

import com.norbelor.kohar.R;
import com.norbelor.kohar.activities.PhotosAlbumPageActivity;

import models.Album;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class PhotoAlbumsFragment extends Fragment implements Response.Listener<JSONObject>, Response.ErrorListener {

    private AlbumsAdapter adapter;
    /**
     * Backing list for the adapter after the first setItems; a null entry marks a page still
     * loading. openAlbum reads it for taps.
     */
    private List<Album> albums;
    private int lastPage = 1;
    /**
     * URL of the next page; starts as the first-page URL and is replaced by each successfully
     * parsed response.
     */
    private String nextUrl;
    private RecyclerView recyclerView;

    private List<Album> parseAlbums(JSONObject json) throws JSONException {
        List<Album> list = new ArrayList<>();
        // "data" is read before the paging fields, so a response without it throws and leaves
        // lastPage and nextUrl untouched.
        JSONArray jsonAlbums = json.getJSONArray("data");
        lastPage = json.optInt("last_page", 1);
        nextUrl = json.optString("next_page_url", "");
        for (int i = 0; i < jsonAlbums.length(); i++) {
            JSONObject jsonAlbum = jsonAlbums.getJSONObject(i);
            // Missing or null id and quantity become -1, and text fields become "".
            int albumId = jsonAlbum.isNull("id") ? -1 : jsonAlbum.optInt("id", -1);
            String albumName = jsonAlbum.isNull("name") ? "" : jsonAlbum.optString("name", "");
            String description = jsonAlbum.isNull("description") ? "" : jsonAlbum.optString("description", "");
            String cover = jsonAlbum.isNull("cover") ? "" : jsonAlbum.optString("cover", "");
            int quantity = jsonAlbum.isNull("quantity") ? -1 : jsonAlbum.optInt("quantity", -1);

            list.add(new Album(albumId, albumName, description, cover, quantity));
        }

        return list;
    }

    private void setupRecycler() {
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // a trailing null item shows the loading row
        List<Album> list = new ArrayList<>();
        list.add(null);
        albums.add(null);
        // The adapter starts on its own one-element list and shows only the loading row until
        // onResponse hands it albums.
        adapter = new AlbumsAdapter(list);
        recyclerView.setAdapter(adapter);
        // Taps are routed to openAlbum along with the tapped position.
        recyclerView.addOnItemTouchListener(new ItemClickListener(getContext(), this::openAlbum));
        recyclerView.addOnScrollListener(new EndlessScrollListener((LinearLayoutManager) recyclerView.getLayoutManager()) {
            @Override
            public void onLoadMore(int page) {
                // With lastPage 2, page 3 sends no request and adds no loading row.
                if (page <= lastPage) {
                    // The loading null must stay last, because onResponse removes the final
                    // element.
                    albums.add(null);
                    adapter.setItems(albums);
                    // The page number only gates the call; the URL is the next_page_url from the
                    // last parsed answer.
                    RequestManager.getInstance().fetchJsonObject( requireActivity().findViewById(R.id.coordinatorLayout), PhotoAlbumsFragment.this, PhotoAlbumsFragment.this, nextUrl);
                }
            }
        });
    }

    private void openAlbum(View view, int pos) {
        // The loading row is null, so a tap on it starts nothing.
        if (albums.get(pos) != null) {
            Intent viewIntent = new Intent(getContext(), PhotosAlbumPageActivity.class);
            // Passes the album's id, which is -1 if the JSON lacked it.
            viewIntent.putExtra(PhotosAlbumPageActivity.ALBUM_ID, albums.get(pos).getId());
            startActivity(viewIntent);
        }
    }

    public static PhotoAlbumsFragment newInstance() {
        return new PhotoAlbumsFragment();
    }

    private void showError() {
        RequestManager.getInstance().showRetrySnackbarObject(requireActivity().findViewById(R.id.coordinatorLayout), R.string.Something_went_wrong, this, this, nextUrl);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.newsRecyclerView);
        albums = new ArrayList<>();
        setupRecycler();
        nextUrl = "https://api.orchestra.example/api/photo-album";
        // The first request uses the fixed URL; parseAlbums supplies the later ones.
        RequestManager.getInstance().fetchJsonObject( requireActivity().findViewById(R.id.coordinatorLayout), this, this, nextUrl);
    }

    @Override
    public void onResponse(JSONObject jsonObject) {
        if (jsonObject != null) {
            try {
                List<Album> list = parseAlbums(jsonObject);
                // remove(null) drops the first null in the list, which is the loading entry as
                // long as only one request is pending.
                albums.remove(null);
                // New albums follow those already shown.
                albums.addAll(list);
                adapter.setItems(albums);
            } catch (JSONException e) {
                // On a parse failure no album from this page is kept, and the retry reuses
                // nextUrl.
                albums.remove(null);
                adapter.setItems(albums);
                showError();
                e.printStackTrace();
            }
        } else {
            albums.remove(null);
            adapter.setItems(albums);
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
        // A network error only offers the retry; the loading row stays in albums.
        showError();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_with_recyclerview, container, false);
    }


    @Override public void onDestroy() {
        RequestManager.getInstance().cancelRequest(nextUrl);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }
}
