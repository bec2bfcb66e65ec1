/*
 * Shows the photos of one album, chosen by the "albumID" argument, as a vertical list of rows with
 * up to six photos each. onCreate reads the album id. onViewCreated puts a null loading row in
 * place and fetches the album as a JSON array. onResponse turns the array into Photo objects
 * shared through DataCache's photo map, then regroups all loaded photos into rows. One request
 * loads the whole album, with no paging, and failures offer a retry of the same URL.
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

import app.adapters.PhotoGridAdapter;
import app.api.RequestManager;

import models.Photo;
import models.PhotoRow;

import java.util.ArrayList;
import java.util.List;

import app.cache.DataCache;

import com.norbelor.kohar.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class PhotoAlbumFragment extends Fragment implements Response.Listener<JSONArray>, Response.ErrorListener {


    private PhotoGridAdapter adapter;
    /**
     * Stays 0 when the fragment has no arguments, since onCreate sets it only from them.
     */
    private int albumId;
    private String url;
    private RecyclerView recyclerView;
    /**
     * The adapter is built with this same list object; it holds a single null while loading.
     */
    private List<PhotoRow> rows;
    /**
     * Photos of the album in response order; buildRows reads all of them each time.
     */
    private List<Photo> albumPhotos;
    private final SparseArray<Photo> photoCache = DataCache.getInstance().getPhotoMap();

    /**
     * Parsed photos are appended to albumPhotos, the list savePhotos handed to the viewer. A photo whose
     * id is already in the shared cache reuses the cached object, and new ones are added to the cache.
     */
    private void parsePhotos(JSONArray json) throws JSONException {
        for (int i = 0; i < json.length(); i++) {
            JSONObject jsonPhoto = json.getJSONObject(i);
            // optInt gives 0 when "id" is missing, so all such photos share cache key 0.
            int photoId = jsonPhoto.optInt("id");
            // Returns null when the id has no cached photo yet.
            final Photo cachedPhoto = photoCache.get(photoId, null);
            if (cachedPhoto == null) {
                String name = jsonPhoto.isNull("name") ? "" : jsonPhoto.optString("name", "");
                String image = jsonPhoto.isNull("image") ? "" : jsonPhoto.optString("image", "");
                // Missing or null album ids become -3.
                int photoAlbumId = jsonPhoto.isNull("photo_album_id") ? -3 : jsonPhoto.optInt("photo_album_id", -3);
                Photo photo = new Photo(photoId, name, image, photoAlbumId);
                // Stored so that a later parse of the same id reuses this object instead of
                // building another.
                photoCache.put(photoId, photo);
                albumPhotos.add(photo);
            } else {
                albumPhotos.add(cachedPhoto);
            }

        }

    }

    // groups the photos into rows of six, the row layout cycling through 1..4
    private List<PhotoRow> buildRows() {
        List<PhotoRow> rows = new ArrayList<>();
        int n = albumPhotos.size();
        int index = 0;
        int rowIndex = 0;
        // An empty album yields no rows at all, not even the loading row.
        while (index < n) {
            // Layout type runs 1, 2, 3, 4, 1 and so on: the fifth row (rowIndex 4) gets 4 % 4 + 1
            // = 1.
            PhotoRow row = new PhotoRow(rowIndex % 4 + 1);
            Photo[] photos = row.getPhotos();
            // Fills six slots and moves index on by six each pass, padding the last row with
            // nulls. For example 14 photos give rows of 6, 6 and 2 photos plus 4 nulls, with types
            // 1, 2 and 3.
            for (int i = 0; i < 6; i++, index++) {
                photos[i] = index < n ? albumPhotos.get(index) : null;
            }
            row.setPhotos(photos);
            rows.add(row);
            rowIndex++;
        }
        return rows;
    }


    private void setupRecycler() {
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // A single null row stands for loading until onResponse replaces the list's contents.
        rows.add(null);
        adapter = new PhotoGridAdapter(getActivity(), rows);
        recyclerView.setAdapter(adapter);

    }

    public static PhotoAlbumFragment newInstance() {
        return new PhotoAlbumFragment();
    }

    private void showError() {
        RequestManager.getInstance().showRetrySnackbarArray(requireActivity().findViewById(R.id.coordinatorLayout), R.string.Something_went_wrong, this, this, url);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.newsRecyclerView);
        rows = new ArrayList<>();
        albumPhotos = new ArrayList<>();
        // savePhotos receives the list while it is still empty; parsePhotos fills this same list
        // object later.
        DataCache.getInstance().savePhotos(albumPhotos);
        setupRecycler();
        // albumId comes from onCreate, which runs before this; without arguments the URL ends in
        // 0.
        url = "https://api.orchestra.example/api/photo-album/" + albumId;
        RequestManager.getInstance().fetchJsonArray(requireActivity().findViewById(R.id.coordinatorLayout), this, this, url);
    }

    @Override
    public void onResponse(JSONArray response) {
        if (response != null) {
            try {
                parsePhotos(response);
                // Rows are rebuilt from all of albumPhotos, not only from this response.
                List<PhotoRow> list = buildRows();
                // clear and addAll keep the list object the adapter was built with and drop the
                // loading null.
                rows.clear();
                rows.addAll(list);
                adapter.setItems(rows);
            } catch (JSONException e) {
                // If parsing stopped partway, photos read before the failing element are already
                // in albumPhotos and the cache; only the loading row is removed here.
                rows.remove(null);
                adapter.setItems(rows);
                showError();
                e.printStackTrace();
            }
        } else {
            rows.remove(null);
            adapter.setItems(rows);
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
        if (getArguments() != null) {
            // Reads the album id under the key "albumID"; a missing key gives 0.
            albumId = getArguments().getInt("albumID");
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        showError();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_with_recyclerview, container, false);
    }


    @Override public void onDestroy() {
        // url is fixed once onViewCreated has built it, so this targets the album request.
        RequestManager.getInstance().cancelRequest(url);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

}
