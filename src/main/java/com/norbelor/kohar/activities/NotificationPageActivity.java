/*
 * Shows the user's notification posts in a pull-to-refresh list and opens notification settings
 * from the menu. loadPosts starts the spinner and requests the list, with this activity as both
 * listeners. onResponse parses posts.data into Notification objects for the adapter, and failures
 * show a retry snackbar. onDestroy cancels the request by its URL.
 */
package com.norbelor.kohar.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norbelor.kohar.R;

import app.adapters.NotificationsAdapter;
import app.api.RequestManager;

import base.BaseActivity;

import app.entities.Notification;

import java.util.ArrayList;
import java.util.List;

import utils.AppSettings;

import org.json.JSONArray;
import org.json.JSONObject;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class NotificationPageActivity extends BaseActivity
    implements Response.Listener<JSONObject>, Response.ErrorListener {

  private SwipeRefreshLayout refreshLayout;
  private NotificationsAdapter notificationAdapter;
  private String postsUrl;

  /**
   * Set when settings are launched and cleared in onActivityResult, so repeated menu taps open
   * only one settings screen.
   */
  private boolean settingsOpened = false;

  /**
   * The URL is rebuilt on each call from the current user id. A false return from fetchJsonObject
   * turns the spinner off here, since otherwise only the callbacks do so.
   */
  private void loadPosts() {
    setRefreshing(true);
    postsUrl = "https://service.musicapp.example/api/v2/posts/list/" + AppSettings.getUserId();
    if (!RequestManager.getInstance()
        .fetchJsonObject(findViewById(R.id.coordinatorLayout), this, this, postsUrl)) {
      setRefreshing(false);
    }
  }

  private void openSettings() {
    if (!settingsOpened) {
      settingsOpened = true;
      startActivityForResult(new Intent(this, NotificationSettingActivity.class), 2001);
    }
  }

  /**
   * Expects posts.data to be an array. If either level is missing, the adapter keeps its current
   * list. Entries that are not objects are skipped.
   */
  private void parsePosts(JSONObject response) {
    JSONObject rootObj = response.optJSONObject("posts");
    if (rootObj != null) {
      JSONArray json = rootObj.optJSONArray("data");
      if (json == null) return;

      List<Notification> notifications = new ArrayList<>();
      for (int i = 0; i < json.length(); i++) {
        JSONObject obj = json.optJSONObject(i);
        if (obj != null) {
          Notification newNotification = new Notification();
          newNotification.id = obj.optInt("id", 0);
          newNotification.link = obj.optString("link", "");
          newNotification.iconUrl = obj.optString("icon_url", "");
          // Seconds become milliseconds: 90 becomes 90000.
          newNotification.createdAt = obj.optLong("created_at", 0) * 1000;
          newNotification.title = obj.optString("title", "");
          newNotification.description = obj.optString("descr", "");
          newNotification.viewed = obj.optBoolean("viewed", false) ? 1 : 0;
          notifications.add(newNotification);
        }
      }

      if (notificationAdapter != null) {
        notificationAdapter.setNotifications(notifications);
      }
    }
  }

  @Override public void onErrorResponse(VolleyError error) {
    setRefreshing(false);
    showLoadError();
  }

  private void setRefreshing(boolean refreshing) {
    refreshLayout.setRefreshing(refreshing);
  }

  private void showLoadError() {
    RequestManager.getInstance()
        .showRetrySnackbarObject(findViewById(R.id.coordinatorLayout), R.string.Something_went_wrong,
            this, this, postsUrl);
  }

  /**
   * The spinner stops first on every response, whether or not it parses.
   */
  @Override public void onResponse(JSONObject response) {
    setRefreshing(false);
    if (response != null) {
      parsePosts(response);
    } else {
      showLoadError();
    }
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Any result, whatever its request code, allows settings to be opened again.
    settingsOpened = false;
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentLayout(R.layout.content_notification_page);

    findViewById(R.id.toolbar_logo).setVisibility(View.GONE);

    refreshLayout = findViewById(R.id.constraintLayout);
    refreshLayout.setOnRefreshListener(() -> loadPosts());
    refreshLayout.setColorSchemeResources(R.color.colorViolet);

    RecyclerView notificationsList = findViewById(R.id.list);
    // The list is not reversed.
    notificationsList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    notificationAdapter = new NotificationsAdapter(this, new ArrayList<Notification>());
    notificationsList.setAdapter(notificationAdapter);

    loadPosts();
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_notifications, menu);
    return true;
  }

  @Override protected void onDestroy() {
    RequestManager.getInstance().cancelRequest(postsUrl);
    super.onDestroy();
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {

    int id = item.getItemId();

    // Only the settings item is handled here; all other items go to the default handling.
    if (id == R.id.action_settings) {
      openSettings();
      return true;
    }

    return super.onOptionsItemSelected(item);
  }
}
