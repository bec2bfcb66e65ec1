/*
 * Loads a paged photo list from a JSON endpoint and shows it as rows of six in a RecyclerView.
 * onViewCreated resets the lists, sets up the list with a null loading placeholder and requests
 * the first page. Each response goes to parsePhotos, which fills the photo map and the photos
 * list, and buildRows then rebuilds all rows from that map. Scrolling near the end calls
 * onLoadMore, which adds a placeholder and fetches nextPageUrl. Failures show a retry snackbar
 * whose result returns to onResponse or onErrorResponse.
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

import app.cache.DataCache;

import com.norbelor.kohar.R;

import app.listeners.EndlessScrollListener;

import models.Photo;
import models.PhotoRow;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Responses arrive in onResponse and failures in onErrorResponse; both are registered by passing this twice to
 * RequestManager.
 */
public class PhotoFragment extends Fragment
        implements Response.Listener<JSONObject>, Response.ErrorListener {

    private RecyclerView          recyclerView;
    /**
     * Row list handed to the adapter by onLoadMore and onResponse; a null entry is the loading
     * placeholder.
     */
    private List<PhotoRow>        rows;
    private List<Photo>           photos;
    private PhotoGridAdapter      adapter;

    /**
     * Paging bounds taken from the latest response; onLoadMore makes no request once its page
     * passes lastPage.
     */
    private int    lastPage = 1;
    private String nextPageUrl;

    /**
     * Map from photo id to Photo, taken from DataCache when the fragment is created. parsePhotos
     * reuses entries by id, and buildRows reads the whole map, so rows show every photo in it, not
     * just those this fragment parsed.
     */
    private final SparseArray<Photo> photoCache = DataCache.getInstance().getPhotoMap();

    /**
     * Creates a new instance of this fragment.
     *
     * @return A new instance of fragment PhotoFragment.
     */
    public static PhotoFragment newInstance() {
        return new PhotoFragment();
    }


    /**
     * A missing "data" array throws JSONException before the paging fields change. Otherwise
     * lastPage and nextPageUrl are set first, defaulting to 1 and an empty string. An id already
     * in photoCache reuses that object, so a repeated id adds the same Photo to photos again but
     * no new map entry.
     */
    private void parsePhotos(JSONObject json) throws JSONException {
        JSONArray data = json.getJSONArray("data");

        lastPage    = json.optInt("last_page", 1);
        nextPageUrl = json.optString("next_page_url", "");

        for (int i = 0; i < data.length(); i++) {
            JSONObject object = data.getJSONObject(i);
            int    id      = object.optInt("id");
            Photo cachedPhoto = photoCache.get(id, null);

            if (cachedPhoto != null) {
                photos.add(cachedPhoto);
            } else {
                String name    = object.isNull("name")  ? "" : object.optString("name", "");
                String image   = object.isNull("image") ? "" : object.optString("image", "");
                // Null or absent fields become an empty string, and a null or absent album id
                // becomes -3.
                int    albumId = object.isNull("photo_album_id") ?
                        -3 : object.optInt("photo_album_id", -3);

                Photo photo = new Photo(id, name, image, albumId);
                photoCache.put(id, photo);
                photos.add(photo);
            }
        }
    }

    /**
     * Splits photoCache, in its ascending key order, into rows of six and pads the last row with
     * nulls, while the row type cycles 1, 2, 3, 4. With 8 photos, row j=0 gets type 1 and photos 0
     * to 5, and row j=1 gets type 2 with photos 6 and 7 and four nulls. An empty map gives no
     * rows.
     */
    private List<PhotoRow> buildRows() {
        List<PhotoRow> rows = new ArrayList<>();

        final int photoCount = photoCache.size();
        for (int i = 0, j = 0; i < photoCount; j++) { // j count rows

            final PhotoRow photoRow = new PhotoRow((j % 4) + 1);
            final Photo[]  photos   = photoRow.getPhotos();

            // i advances together with k, so the outer loop resumes at the first photo not yet
            // placed.
            for (int k = 0; k < 6; i++, k++) { // k count photos
                photos[k] = (i < photoCount) ? photoCache.valueAt(i) : null;
            }

            photoRow.setPhotos(photos);
            rows.add(photoRow);
        }

        return rows;
    }

    private void setUpList() {
        recyclerView.setHasFixedSize(true);

        RecyclerView.LayoutManager llm = new LinearLayoutManager(
                getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(llm);

        // The adapter starts from items, its own one-entry list, while rows gets a separate
        // placeholder; rows reaches the adapter only in onLoadMore and onResponse.
        final List<PhotoRow> items = new ArrayList<>();
        items.add(null);
        // The trailing null stands for the pending first page. The failure paths in onResponse remove the
        // last row, and on an empty list that removal would throw.
        rows.add(null);
        adapter = new PhotoGridAdapter(getActivity(), items);

        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new EndlessScrollListener
                ((LinearLayoutManager) recyclerView.getLayoutManager()) {

            @Override
            public void onLoadMore(int page) {
                // page comes from EndlessScrollListener, and a value above lastPage from the
                // latest response sends no request.
                if (page <= lastPage) {
                    // This null row is the loading placeholder; onResponse replaces all rows on
                    // success or removes it on failure.
                    rows.add(null);
                    adapter.setItems(rows);
                    final View view = requireActivity().findViewById(R.id.coordinatorLayout);
                    RequestManager.getInstance().fetchJsonObject(
                            view, PhotoFragment.this, PhotoFragment.this, nextPageUrl);
                }
            }
        });
    }

    /**
     * The retry uses nextPageUrl and passes this fragment as both listeners, so a retried result
     * comes back through onResponse or onErrorResponse.
     */
    private void showLoadError() {
        RequestManager.getInstance().showRetrySnackbarObject(
                requireActivity().findViewById(R.id.coordinatorLayout), R.string.Something_went_wrong,
                this, this, nextPageUrl
        );
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume follows onViewCreated, so photos is non-null here and holds whatever pages have
        // been parsed so far.
        DataCache.getInstance().savePhotos(photos);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = view.findViewById(R.id.newsRecyclerView);

        rows   = new ArrayList<>();
        photos = new ArrayList<>();

        setUpList();

        // The first request uses this fixed address; later pages use next_page_url from each
        // response.
        nextPageUrl = "https://app.example/api/photo";
        RequestManager.getInstance().fetchJsonObject(
                requireActivity().findViewById(R.id.coordinatorLayout),
                this, this, nextPageUrl
        );
    }

    @Override
    public void onResponse(JSONObject response) {
        if (response != null) {
            try {
                parsePhotos(response);
                final List<PhotoRow> newPhotoRows = buildRows();
                // Clearing and refilling also drops the placeholder, because buildRows never adds
                // a null row.
                rows.clear();
                rows.addAll(newPhotoRows);
                adapter.setItems(rows);
            } catch (JSONException e) {
                // List.remove(Object) drops the first null, the placeholder; photos parsed before
                // the exception stay in photos and photoCache.
                rows.remove(null);
                adapter.setItems(rows);
                showLoadError();
                e.printStackTrace();
            }
        } else {
            rows.remove(null);
            adapter.setItems(rows);
            showLoadError();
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
    public void onErrorResponse(VolleyError exception) {
        // Only the retry snackbar is shown; rows and the adapter are left as they are.
        showLoadError();
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_with_recyclerview, container, false);
    }

    @Override
    public void onDestroy() {
        // Cancels using the current value of nextPageUrl as the key, before the superclass
        // teardown.
        RequestManager.getInstance().cancelRequest(nextPageUrl);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
