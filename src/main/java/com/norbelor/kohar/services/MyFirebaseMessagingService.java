/*
 * Turns incoming push data into notifications and registers each new push token with the server.
 * onMessageReceived parses the "custom" data entry as JSON and passes the fields of its "post"
 * object to NotificationHelper. onNewToken posts the token, type "2" and any saved user id through
 * RequestManager. The reply goes to storeUserId, which saves the returned id in AppSettings so
 * that the next registration sends it; failed requests are dropped.
 */
package com.norbelor.kohar.services;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import app.api.NotificationHelper;
import app.api.RequestManager;

import utils.AppSettings;

import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /* callback to handle response with user id */
    private final  Response.Listener<JSONObject> userCallback = (JSONObject response) -> storeUserId(response);

    /**
     * Passed with userCallback to each registration request; because its handler does nothing, a
     * failed registration leaves the stored id unchanged.
     */
    private final Response.ErrorListener failureCallback = (VolleyError error) -> handleFailure(error);

    /**
     *  Store user id from the response
     */
    private static void storeUserId(JSONObject response) {
        if (response != null) {
            // A reply without "id" stores the empty string, which registerUser then reads as
            // having no id yet.
            AppSettings.setUserId(response.optString("id", ""));
        }
    }


    /**
     * Request failures are ignored
     */
    private static void handleFailure(final VolleyError error) {

    }

    /**
     * Register user with given token
     */
    private void registerUser(final String token) {
        final JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("token", token);
            jsonObject.put("type", "2");

            final String userId = AppSettings.getUserId();
            // Only a non-empty stored id is added, so a first registration carries just the token
            // and type.
            if (!userId.equals("")) {
                jsonObject.put("id", userId);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestManager.getInstance()
           .postJsonObject(null, jsonObject.toString(), userCallback, failureCallback, "https://app.eventhub.example/api/v2/setUser");
    }

    /**
     * Show a notification for the post in the message's custom data
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // A message with an empty data payload is ignored.
        if (remoteMessage.getData().size() > 0) {
            Log.e("Message", "Message data payload: " + remoteMessage.getData().toString());

            final String customData = remoteMessage.getData().get("custom");
            // if message contains custom data
            if (customData != null) {
                try {
                    final JSONObject jsonData = new JSONObject(customData);
                    // optJSONObject yields null when "post" is missing or is not an object, and
                    // then no notification is shown.
                    final JSONObject jsonPost = jsonData.optJSONObject("post");

                    if (jsonPost != null) {
                        // Missing keys fall back to defaults, e.g. a post with only a title is
                        // shown with link "", id 0, descr "" and type 1.
                        NotificationHelper.getInstance().showNotification(
                                this,
                                jsonPost.optString("link", ""),
                                jsonPost.optInt("id", 0),
                                jsonPost.optString("title", ""),
                                jsonPost.optString("descr", ""),
                                jsonData.optInt("type", 1)
                        );
                    }

                } catch (JSONException e) {
                    // Malformed custom JSON is only logged, and no notification is shown.
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Register the new token with the server
     */
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // Runs on every token change, so the server gets each new token together with the saved
        // id.
        registerUser(token);
    }
}
