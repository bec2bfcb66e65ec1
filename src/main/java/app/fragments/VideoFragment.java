/*
 * Loads a paged list of videos from a JSON endpoint into a RecyclerView and opens a tapped video
 * either in YouTubeVideoActivity or in an external viewer. onViewCreated builds the list with a
 * null loading placeholder, requests the first page and checks that the YouTube player service is
 * available. parseVideos updates lastPage and nextPageUrl and returns the page's videos, which
 * onResponse puts in place of the placeholder. Scrolling near the end adds a placeholder and
 * fetches nextPageUrl until it is null or the page passes lastPage.
 */
package app.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.VideosAdapter;
import app.api.RequestManager;

import com.norbelor.kohar.R;
import com.norbelor.kohar.activities.YouTubeVideoActivity;

import config.Endpoints;

import com.google.android.youtube.player.YouTubeApiServiceUtil;
import com.google.android.youtube.player.YouTubeInitializationResult;

import app.listeners.EndlessScrollListener;
import app.listeners.ItemClickListener;

import models.Video;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.AsyncRunner;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Paged video list; responses arrive in onResponse and failures in onErrorResponse.
 */
public class VideoFragment extends Fragment
        implements Response.Listener<JSONObject>, Response.ErrorListener {

    /**
     * One list shared with the adapter, so positions in it match adapter positions; a null entry
     * is the loading placeholder.
     */
    private List<Video>           videos;
    private RecyclerView          recyclerView;
    private VideosAdapter         adapter;

    private int    lastPage    = 1;
    /**
     * Null means no further page to request; parseVideos sets it from next_page_url, and
     * onLoadMore checks it.
     */
    private String nextPageUrl = null;

    /**
     * A status for which isUserRecoverableError() is false and which is not SUCCESS is shown in a long toast.
     * R.string.error_player receives the status text as its single format argument.
     */
    private void checkPlayerAvailability() {
        final YouTubeInitializationResult status = YouTubeApiServiceUtil.isYouTubeApiServiceAvailable(requireContext());
        if (status.isUserRecoverableError()) {
            // The error dialog uses request code 1; this class overrides no result callback for
            // it.
            status.getErrorDialog(requireActivity(), 1).show();
        } else if (status != YouTubeInitializationResult.SUCCESS){
            final String message =
                    String.format(getString(R.string.error_player), status.toString());
            Toast.makeText(requireContext(), message, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Creates a new instance of this fragment.
     *
     * @return A new instance of fragment VideoFragment.
     */
    public static VideoFragment newInstance() {
        return new VideoFragment();
    }

    /**
     * Returns only this page's videos, so onResponse appends them instead of replacing the list;
     * null fields become empty strings.
     */
    private List<Video> parseVideos(JSONObject json) throws JSONException {
        List<Video> videos = new ArrayList<>();

        // A missing "data" array throws JSONException, which is handled in onResponse. It is read
        // first, so the paging state still names the failed page for the retry.
        JSONArray data = json.getJSONArray("data");

        lastPage    = json.optInt("last_page", 1);
        // An absent next_page_url leaves nextPageUrl null, which stops further loads in
        // onLoadMore.
        nextPageUrl = json.optString("next_page_url", null);
        for (int i = 0; i < data.length(); i++) {
            JSONObject object    = data.getJSONObject(i);
            String     name      = object.isNull("name")  ? "" : object.optString("name", "");
            String     link      = object.isNull("link")  ? "" : object.optString("link", "");
            String     performer = object.isNull("performer") ? "" : object.optString(
                    "performer", "");
            videos.add(new Video(name, link, performer));
        }

        return videos;
    }

    private void setUpList() {
        recyclerView.setHasFixedSize(true);

        RecyclerView.LayoutManager llm = new LinearLayoutManager(requireContext(),
                LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(llm);

        // The trailing null stands for the pending first page, and onResponse removes it. The adapter
        // is given this same list.
        videos.add(null);
        adapter = new VideosAdapter(videos);

        recyclerView.setAdapter(adapter);
        // ItemClickListener reports taps by calling onVideoClicked with the child view and its
        // position.
        recyclerView.addOnItemTouchListener(
                new ItemClickListener(requireContext(), this::onVideoClicked));
        recyclerView.addOnScrollListener(
                new EndlessScrollListener((LinearLayoutManager) recyclerView.getLayoutManager()) {
            @Override
            public void onLoadMore(int page) {
                // Both guards must hold; a page beyond lastPage or a null nextPageUrl sends no
                // request and adds no placeholder.
                if ((page <= lastPage) && (nextPageUrl != null)) {
                    // onResponse removes this placeholder whether parsing succeeds or fails.
                    videos.add(null);
                    adapter.setItems(videos);
                    final View view = requireActivity().findViewById(R.id.coordinatorLayout);
                    RequestManager.getInstance()
                            .fetchJsonObject(view, VideoFragment.this, VideoFragment.this,
                                    nextPageUrl);
                }
            }
        });
    }

    /**
     * position indexes videos directly, and the null placeholder is skipped; a type other than 0
     * or 1 does nothing.
     */
    private void onVideoClicked(View child, int position) {
        final Video video = videos.get(position);
        if (video != null) {
            Intent intent;
            // type 0 plays inside the app, type 1 opens the channel link
            if (video.getType() == 0) {
                // The id derived from the stored link reaches YouTubeVideoActivity as the
                // "videoId" extra.
                final String videoId = AsyncRunner.parseVideoId(video.getLink());
                intent = new Intent(requireContext(), YouTubeVideoActivity.class).
                        putExtra("videoId", videoId);
                startActivity(intent);
            } else if (video.getType() == 1) {
                // Type 1 opens the fixed Endpoints.YOUTUBE_URL, not the video's own link.
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Endpoints.YOUTUBE_URL));
                startActivity(intent);
            }
        }
    }

    /**
     * The retry passes this fragment as both listeners, so its result comes back to onResponse or
     * onErrorResponse.
     */
    private void showLoadError() {
        RequestManager.getInstance().showRetrySnackbarObject(
                requireActivity().findViewById(R.id.coordinatorLayout), R.string.Something_went_wrong,
                this, this, nextPageUrl
        );
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = view.findViewById(R.id.recyclerView);

        videos = new ArrayList<>();

        setUpList();
        // trigger the initial load
        nextPageUrl = "https://app.example/api/video";
        recyclerView.setVisibility(View.VISIBLE);
        RequestManager.getInstance().fetchJsonObject(
                requireActivity().findViewById(R.id.coordinatorLayout), this, this, nextPageUrl);

        // The player check runs after the first request is issued and does not affect it.
        checkPlayerAvailability();
    }

    @Override
    public void onResponse(JSONObject response) {
        if (response != null) {
            try {
                final List<Video> items = parseVideos(response);

                // remove(null) drops the first null, the placeholder, so the new page follows the
                // earlier videos directly.
                videos.remove(null);
                videos.addAll(items);

                adapter.setItems(videos);
            } catch (JSONException e) {
                // Keeps the videos already shown; the retry still targets the failed page, because
                // nextPageUrl was not updated.
                videos.remove(null);
                adapter.setItems(videos);
                showLoadError();
                e.printStackTrace();
            }
        } else {
            videos.remove(null);
            adapter.setItems(videos);
            showLoadError();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Joins options-menu callbacks, though no menu method is overridden in this class.
        setHasOptionsMenu(true);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Only shows the retry snackbar; the list and any placeholder stay as they are.
        showLoadError();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_video, container, false);
    }

    @Override
    public void onDestroy() {
        // Cancels using the current nextPageUrl as the key, before the superclass teardown.
        RequestManager.getInstance().cancelRequest(nextPageUrl);
        super.onDestroy();
    }
}
