/*
 * Shows blog posts fetched page by page as JSON, ten per page, in a vertical list, and opens a
 * post's link when its row is tapped. onViewCreated builds the list with a trailing null as the
 * loading row and requests page 1. The scroll listener asks for each further page until the page
 * number passes the page count the last good response reported. onResponse parses the posts into
 * items, which the scroll listener, the adapter and the tap handler share, after dropping the
 * loading null. Any failure offers a retry snackbar for the latest URL.
 */
package app.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.NewsAdapter;
import app.api.RequestManager;
import app.api.UrlOpener;
import app.listeners.EndlessScrollListener;
import app.listeners.ItemClickListener;

import models.BlogPost;

import java.util.ArrayList;
import java.util.List;

import com.norbelor.kohar.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class BlogFragment extends Fragment implements Response.Listener<JSONObject>, Response.ErrorListener {

    private NewsAdapter adapter;
    /**
     * Backing list for the adapter once setItems is first called; a null entry stands for a page
     * still loading. openPost reads it to resolve taps.
     */
    private List<BlogPost> items;
    /**
     * Page count from the last response whose status was "ok"; stays 1 until such a response
     * reports "pages".
     */
    private int lastPage = 1;
    /**
     * Most recent request URL, reused by showError for the retry and handed to cancelRequest in
     * onDestroy.
     */
    private String url;
    private RecyclerView recyclerView;

    private List<BlogPost> parsePosts(JSONObject json) throws JSONException {
        List<BlogPost> list = new ArrayList<>();
        String status = json.optString("status", "");
        // Posts are read only when "status" is exactly "ok". Any other or missing status yields an
        // empty list and leaves lastPage unchanged.
        if (status.equals("ok")) {
            // For example "pages": 4 lets the scroll listener request pages up to 4; a missing
            // value resets the limit to 1.
            lastPage = json.optInt("pages", 1);
            JSONArray posts = json.getJSONArray("posts");
            for (int i = 0; i < posts.length(); i++) {
                JSONObject blog = posts.getJSONObject(i);
                // Both nested thumbnail objects are required. getJSONObject throws if either is
                // absent, and onResponse then discards the whole page.
                JSONObject image = blog.getJSONObject("thumbnail_images").getJSONObject("full");
                // Each field falls back to "" when it is JSON null or absent; width and height are
                // kept as strings, not numbers.
                String cover = image.isNull("url") ? "" : image.optString("url", "");
                String title = blog.isNull("title") ? "" : blog.optString("title", "");
                String description = blog.isNull("excerpt") ? "" : blog.optString("excerpt", "");
                String date = blog.isNull("date") ? "" : blog.optString("date", "");
                String link = blog.isNull("url") ? "" : blog.optString("url", "");
                String width = image.isNull("width") ? "" : image.optString("width", "");
                String height = image.isNull("height") ? "" : image.optString("height", "");
                list.add(new BlogPost(cover, title, description, date, link, width, height));
            }
        }

        return list;
    }

    private void setupRecycler() {
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // a trailing null item shows the loading row
        List<BlogPost> list = new ArrayList<>();
        list.add(null);
        // items gets its own null, so the first onResponse has a loading entry to drop with
        // remove(null).
        items.add(null);
        adapter = new NewsAdapter(list);
        recyclerView.setAdapter(adapter);
        // Taps are routed to openPost along with the tapped position.
        recyclerView.addOnItemTouchListener(new ItemClickListener(getContext(), this::openPost));
        recyclerView.addOnScrollListener(new EndlessScrollListener((LinearLayoutManager) recyclerView.getLayoutManager()) {
            @Override
            public void onLoadMore(int page) {
                // With lastPage 3, a call for page 4 sends no request and adds no loading row.
                if (page <= lastPage) {
                    // The null goes after the posts already loaded, so the loading row shows at
                    // the bottom while the request runs.
                    items.add(null);
                    adapter.setItems(items);
                    // The page number goes straight into the query. url is overwritten so that a
                    // retry or cancellation targets this page.
                    url = "https://blog.orchestra.example/?json=1&page=" + page + "&count=10&custom_fields=orchestra&include=title,custom_fields,excerpt,content,date,url,thumbnail&callback";
                    RequestManager.getInstance().fetchJsonObject( requireActivity().findViewById(R.id.coordinatorLayout), BlogFragment.this, BlogFragment.this, url);
                }
            }
        });
    }

    private void openPost(View view, int pos){
        // The loading row is null, so a tap on it opens nothing.
        if (items.get(pos) != null) {
            UrlOpener.getInstance().openUrl(requireContext(), items.get(pos).getLink());
        }
    }

    public static BlogFragment newInstance() {
        return new BlogFragment();
    }

    private void showError() {
        RequestManager.getInstance().showRetrySnackbarObject(requireActivity().findViewById(R.id.coordinatorLayout), R.string.Something_went_wrong, this, this, url);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.newsRecyclerView);
        items = new ArrayList<>();
        setupRecycler();
        // setupRecycler has to run first, because onResponse uses both adapter and items.
        url = "https://blog.orchestra.example/?json=1&page=1&count=10&custom_fields=orchestra&include=title,custom_fields,excerpt,content,date,url,thumbnail&callback";
        RequestManager.getInstance().fetchJsonObject( requireActivity().findViewById(R.id.coordinatorLayout), this, this, url);
    }

    @Override
    public void onResponse(JSONObject jsonObject) {
        if (jsonObject != null) {
            try {
                List<BlogPost> list = parsePosts(jsonObject);
                // remove(null) drops the first null, which is the loading row added before this
                // request. The parsed posts then follow those already shown.
                items.remove(null);
                items.addAll(list);
                adapter.setItems(items);
            } catch (JSONException e) {
                // On a parse failure none of this page's posts are kept, the loading row is
                // removed, and the same url is offered for retry.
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
        // A network error only offers the retry; items and the adapter are left as they are.
        showError();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_with_recyclerview, container, false);
    }


    @Override public void onDestroy() {
        RequestManager.getInstance().cancelRequest(url);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

}
