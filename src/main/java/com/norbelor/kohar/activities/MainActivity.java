/*
 * Runs the home screen. On creation and on every swipe-to-refresh it requests the links document,
 * saves each link through AppSettings, and then copies the stored values into the static Endpoints
 * fields that other screens read. If that request fails, the previously stored links are loaded
 * instead. Alongside this it fetches an unread posts count for the stored user id and shows it as
 * a badge on the notifications menu item. It also sends the Firebase push token to the setUser
 * endpoint and stores the user id returned. Screen launches are guarded by isNavigating, which
 * onActivityResult clears.
 */
package com.norbelor.kohar.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import base.BaseActivity;
import config.Endpoints;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.norbelor.kohar.R;

import app.api.NotificationHelper;
import app.api.RequestManager;

import logging.Logger;
import utils.AppSettings;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity itself is the listener only for the links request; the posts count and setUser
 * requests use the listener fields below, so their replies never reach onResponse, which would
 * overwrite the saved links.
 */
public class MainActivity
        extends BaseActivity
        implements Response.Listener<JSONObject>, Response.ErrorListener {

    /**
     * Holds the latest count from the server; it stays 0 until a reply carries a count.
     */
    private int notificationCount = 0;
    /**
     * Stays null until onCreateOptionsMenu inflates the menu, which is why showNotificationCount
     * checks it first.
     */
    private TextView notificationCountView;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Shown together with the refresh spinner while the links request runs; setLoadingState always
     * changes both.
     */
    private View disableOverlay;
    /**
     * Set to true by the first posts count reply or error and never reset, so badge clicks are
     * ignored until one count request has finished.
     */
    private boolean postsCountLoaded = false;
    /**
     * Set when a screen is launched and cleared in onActivityResult, so a second tap cannot start
     * a second screen while the first is opening.
     */
    private boolean isNavigating = false;

    private final Response.Listener<JSONObject> postsCountListener =
            response -> onPostsCountResponse(response);

    private final Response.ErrorListener postsCountErrorListener =
            error -> onPostsCountError(error);

    private final Response.Listener<JSONObject> setUserListener =
            response -> onSetUserResponse(response);

    private final Response.ErrorListener setUserErrorListener =
            error -> onSetUserError(error);

    /**
     * Notification channels exist only from API 26 (O), so older devices skip this step.
     */
    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationHelper.getInstance().createChannel(this);
        }
    }

    /**
     * A null reply keeps the old count and badge but still marks the count as loaded, so the badge
     * becomes clickable.
     */
    private void onPostsCountResponse(JSONObject response) {
        if (response != null) {
            // A reply without "count" gives 0, which hides the badge.
            notificationCount = response.optInt("count", 0);
            showNotificationCount(notificationCount);
        }

        postsCountLoaded = true;
    }

    /**
     * A failed request also unblocks badge clicks; the count shown stays as it was.
     */
    private void onPostsCountError(VolleyError error) {
        postsCountLoaded = true;
    }

    /**
     * Stores the id the server assigns; sendTokenToServer and loadPostsCount read it later. A
     * reply without "id" stores "", which sendTokenToServer treats as no user.
     */
    private static void onSetUserResponse(JSONObject response) {
        if (response != null) {
            AppSettings.setUserId(response.optString("id", ""));
        }
    }

    /**
     * Failures are ignored, so the stored user id keeps its previous value.
     */
    private static void onSetUserError(VolleyError error) {

    }

    /**
     * If the token cannot be fetched, nothing is sent; the next onCreate asks for the token again.
     */
    private void onPushTokenReceived(Task<String> task) {
        if (!task.isSuccessful()) return;
        sendTokenToServer(task.getResult());
    }

    /**
     * Clicks are ignored until a count request has finished and while another screen is opening.
     */
    private void onNotificationClick(View view) {
        if (!postsCountLoaded || isNavigating) return;
        isNavigating = true;

        openNotificationPage();
    }

    private void openNotificationPage() {
        Intent intent = new Intent(MainActivity.this, NotificationPageActivity.class);
        // Uses the same request code 1001 as the home tiles; onActivityResult does not check the
        // code, so any return resets navigation.
        startActivityForResult(intent, 1001);
    }

    /**
     * Each missing JSON field is passed on as an empty string. The AppSettings keys differ from
     * the JSON names (for example kohar_music_school is saved as "school"), and loadLinks reads
     * these same keys, so the two methods must change together.
     */
    private void saveLinks(JSONObject response) {
        AppSettings.saveSetting("webSite", response.optString("kohar_website", ""));
        AppSettings.saveSetting("blog", response.optString("kohar_blog", ""));
        AppSettings.saveSetting("library", response.optString("kohar_library", ""));
        AppSettings.saveSetting("school", response.optString("kohar_music_school", ""));
        AppSettings.saveSetting("artisan", response.optString("kohar_kohar_artisan", ""));
        AppSettings.saveSetting("facebook", response.optString("facebook", ""));
        AppSettings.saveSetting("instagram", response.optString("instagram", ""));
        AppSettings.saveSetting("twitter", response.optString("twitter", ""));
        AppSettings.saveSetting("youtube", response.optString("youtube", ""));
        AppSettings.saveSetting("flickr", response.optString("flickr", ""));
        AppSettings.saveSetting("wikipedia", response.optString("wikipedia", ""));
        AppSettings.saveSetting("news", response.optString("news", ""));
        AppSettings.saveSetting("shop", response.optString("shop", ""));
        AppSettings.saveSetting("google_play", response.optString("google_play", ""));
        AppSettings.saveSetting("tidal", response.optString("tidal", ""));
        AppSettings.saveSetting("amazon_mp3_album", response.optString("amazon_mp3_album", ""));
        AppSettings.saveSetting("itunes", response.optString("itunes", ""));
        AppSettings.saveSetting("spotify", response.optString("spotify", ""));
    }

    private void sendTokenToServer(String token) {
        JSONObject json = new JSONObject();
        try {
            json.put("token", token);
            json.put("type", "2");

            // The id is added only after the server has assigned one, so a first run registers
            // without it, and the reply's id is then saved by onSetUserResponse.
            String id = AppSettings.getUserId();
            if (!id.equals(""))
                json.put("id", id);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestManager.getInstance().postJsonObject(
                null, json.toString(), setUserListener, setUserErrorListener,
                "https://api.music-portal.example/api/v2/setUser");
    }

    @SuppressLint("SetTextI18n")
    private void showNotificationCount(int count) {
        // A count that arrives before the menu exists is shown by the request onCreateOptionsMenu
        // sends.
        if (notificationCountView == null) return;
        // For example, a count of 3 shows "3". A count of 0 or below hides the badge and clears
        // its text.
        if (count > 0) {
            notificationCountView.setVisibility(View.VISIBLE);
            notificationCountView.setText("" + count);
        } else {
            notificationCountView.setVisibility(View.GONE);
            notificationCountView.setText("");
        }
    }

    /**
     * Runs after every links outcome, so Endpoints holds the links just saved or, after a failure,
     * those saved on an earlier run.
     */
    private void loadLinks() {
        Endpoints.webSite = AppSettings.getSetting("webSite");
        Endpoints.blog = AppSettings.getSetting("blog");
        Endpoints.library = AppSettings.getSetting("library");
        Endpoints.school = AppSettings.getSetting("school");
        Endpoints.artisan = AppSettings.getSetting("artisan");
        Endpoints.facebook = AppSettings.getSetting("facebook");
        Endpoints.instagram = AppSettings.getSetting("instagram");
        Endpoints.TWITTER_URL = AppSettings.getSetting("twitter");
        Endpoints.YOUTUBE_URL = AppSettings.getSetting("youtube");
        Endpoints.flickr = AppSettings.getSetting("flickr");
        Endpoints.wikipedia = AppSettings.getSetting("wikipedia");
        Endpoints.news = AppSettings.getSetting("news");
        Endpoints.DVDS_URL = AppSettings.getSetting("shop");
        Endpoints.GOOGLE_PLAY_URL = AppSettings.getSetting("google_play");
        Endpoints.TIDAL_URL = AppSettings.getSetting("tidal");
        Endpoints.AMAZON_MUSIC_URL = AppSettings.getSetting("amazon_mp3_album");
        Endpoints.APPLE_MUSIC_URL = AppSettings.getSetting("itunes");
        Endpoints.SPOTIFY_URL = AppSettings.getSetting("spotify");
    }

    /**
     * Callers pass VISIBLE with true while loading and GONE with false when done.
     */
    private void setLoadingState(int visibility, boolean refreshing) {
        refreshLayout.setRefreshing(refreshing);
        disableOverlay.setVisibility(visibility);
    }

    private void showLinksError() {
        // The activity is passed as both listeners, so a retried request reports back to
        // onResponse or onErrorResponse.
        RequestManager.getInstance().showRetrySnackbarObject(
                findViewById(R.id.coordinatorLayout),
                R.string.Something_went_wrong, this, this,
                "https://api.music-portal.example/api/links");
    }

    private void loadPostsCount() {
        // The stored user id is appended directly; before the first setUser reply the URL ends in
        // "/count/".
        String endpoint = "https://api.music-portal.example/api/v2/posts/count/" + AppSettings.getUserId();
        RequestManager.getInstance().fetchJsonObject(null, postsCountListener, postsCountErrorListener, endpoint);
    }

    private void loadData() {
        // Removes any retry snackbar left from an earlier failure before the new attempt.
        RequestManager.getInstance().dismissSnackbar();
        setLoadingState(View.VISIBLE, true);
        boolean loading = RequestManager.getInstance().fetchJsonObject(
                findViewById(R.id.coordinatorLayout), this, this,
                "https://api.music-portal.example/api/links");

        // When fetchJsonObject returns false, the stored links are applied and the loading state
        // is cleared at once instead of waiting for onResponse.
        if (!loading) {
            loadLinks();
            setLoadingState(View.GONE, false);
        }

        // The count is requested whatever happens to the links request.
        loadPostsCount();
    }

    @Override
    public void onResponse(JSONObject json) {
        // A null reply is handled as a failure and shows the retry snackbar; loadLinks then
        // applies the stored links.
        if (json != null) {
            saveLinks(json);
        } else {
            showLinksError();
        }
        loadLinks();
        setLoadingState(View.GONE, false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request and result codes are ignored, so returning from any screen re-enables navigation
        // and refreshes the badge count.
        isNavigating = false;
        loadPostsCount();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // enabled is set through the class name, so this turns logging off for the whole process
        // before any event is logged.
        Logger.enabled = false;
        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        disableOverlay = findViewById(R.id.disable);

        refreshLayout = findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setOnRefreshListener(() -> loadData());
        refreshLayout.setColorSchemeResources(R.color.colorViolet);

        createNotificationChannel();
        loadData();

        // The token arrives asynchronously; onPushTokenReceived sends it once the task completes.
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(task -> onPushTokenReceived(task));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);

        MenuItem item = menu.findItem(R.id.action_notifications);
        View notification = item.getActionView();
        // Once this view is assigned, showNotificationCount can update the badge.
        notificationCountView = notification.findViewById(R.id.textCount);
        notificationCountView.setTypeface(notificationCountView.getTypeface(), Typeface.BOLD);

        notification.setOnClickListener(view -> onNotificationClick(view));
        // The count is requested again here, because a reply that arrived before the menu existed
        // could not be shown.
        loadPostsCount();

        return true;
    }

    @Override
    protected void onDestroy() {
        // Cancels the links and setUser requests by URL as the activity is destroyed.
        RequestManager.getInstance().cancelRequest("https://api.music-portal.example/api/links");
        RequestManager.getInstance().cancelRequest("https://api.music-portal.example/api/v2/setUser");
        super.onDestroy();
    }

    /**
     * Maps the clicked home tile's view id to the screen it opens; an unknown id starts nothing.
     */
    public void onclickHomeItem(View view) {
        if (isNavigating) return;
        isNavigating = true;

        Intent intent;
        int id = view.getId();

        if (id == R.id.item_music) {
            Logger.logEvent("item id", "Music");
            intent = new Intent(MainActivity.this, MusicsPageActivity.class);

        } else if (id == R.id.item_video) {
            Logger.logEvent("item id", "Video");
            intent = new Intent(MainActivity.this, VideosPageActivity.class);

        } else if (id == R.id.item_concert) {
            Logger.logEvent("item id", "Concert");
            intent = new Intent(MainActivity.this, ConcertsPageActivity.class);

        } else if (id == R.id.item_news) {
            Logger.logEvent("item id", "News");
            intent = new Intent(MainActivity.this, NewsPageActivity.class);

        } else if (id == R.id.item_photo) {
            Logger.logEvent("item id", "Photo");
            intent = new Intent(MainActivity.this, PhotosPageActivity.class);

        } else if (id == R.id.item_about) {
            Logger.logEvent("item id", "About");
            intent = new Intent(MainActivity.this, AboutPageActivity.class);

        } else if (id == R.id.item_mail) {
            Logger.logEvent("item id", "Mail");
            intent = new Intent(MainActivity.this, ContactUsPageActivity.class);

        } else if (id == R.id.item_shop) {
            Logger.logEvent("item id", "Shop");
            intent = new Intent(MainActivity.this, ShopPageActivity.class);

        } else if (id == R.id.item_link) {
            Logger.logEvent("item id", "Link");
            intent = new Intent(MainActivity.this, WebAndSocialPageActivity.class);

        } else if (id == R.id.item_info) {
            Logger.logEvent("item id", "Info");
            intent = new Intent(MainActivity.this, InfoPageActivity.class);

        } else
            return;

        // Uses request code 1001 so that returning from the screen runs onActivityResult, which
        // clears isNavigating.
        startActivityForResult(intent, 1001);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // On a network failure the retry snackbar is shown and the stored links are applied, as
        // for a null reply in onResponse.
        showLinksError();
        loadLinks();
        setLoadingState(View.GONE, false);
    }
}
