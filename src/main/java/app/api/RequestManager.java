/*
 * Sends the app's HTTP requests: Volley handles asynchronous JSON and string calls, and OkHttp
 * handles one blocking token request. A lazily created singleton holds a Volley queue built from
 * the application context and remembers the last snackbar it showed. Each Volley call first checks
 * connectivity. When online, it tags the request with its URL and queues it. When offline and
 * given a view, it shows an indefinite snackbar whose retry action repeats the same call, which
 * checks connectivity again. Tagging by URL lets cancelRequest drop every pending request to that
 * URL.
 */
package app.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.snackbar.Snackbar;
import com.norbelor.kohar.MyApplication;
import com.norbelor.kohar.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestManager {

    private static RequestManager instance;

    private RequestQueue requestQueue;
    /**
     * Default OkHttp settings, used only by requestToken.
     */
    OkHttpClient httpClient = createHttpClient();

    /**
     * The most recent snackbar, kept so dismissSnackbar can hide it; showing another replaces the
     * reference.
     */
    private Snackbar snackbar;

    private RequestManager() {
        // The queue is built here once; getRequestQueue still rebuilds it if the field is ever
        // null.
        requestQueue = getRequestQueue();
    }

    public static synchronized RequestManager getInstance() {
        if (instance == null)
            instance = new RequestManager();
        return instance;
    }

    private RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            // Built from the application context, so the queue does not depend on any one
            // activity.
            requestQueue = Volley.newRequestQueue(MyApplication.getInstance());
        }
        return requestQueue;
    }

    private <T> void addToQueue(Request<T> request) {
        getRequestQueue().add(request);
    }

    public void cancelRequest(String tag) {
        // Goes through the singleton, so calling this creates it if needed. A null tag is skipped
        // because Volley's cancelAll rejects null.
        RequestQueue queue = getInstance().getRequestQueue();
        if (queue != null && tag != null) queue.cancelAll(tag);
    }


    private OkHttpClient createHttpClient() {
        return new OkHttpClient.Builder().build();
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) MyApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Connected or still connecting both count as available. A missing connectivity service or
        // no active network counts as offline.
        return connectivityManager != null &&
                connectivityManager.getActiveNetworkInfo() != null &&
                connectivityManager.getActiveNetworkInfo().isConnectedOrConnecting();
    }

    private void showSnackbar(Snackbar s) {
        // Stored before showing, so a later dismissSnackbar targets this snackbar.
        snackbar = s;
        snackbar.setActionTextColor(ContextCompat.getColor(MyApplication.getInstance(), R.color.colorVioletLight));
        snackbar.show();
    }

    public void dismissSnackbar() {
        if (snackbar != null) snackbar.dismiss();
    }

    /**
     * The last View argument is the view clicked in the snackbar and is not used; the retry posts
     * with the original view.
     */
    private void retryStringRequest(View view, final String postBody, final Response.Listener<String> callback,
                                    final Response.ErrorListener errorListener,
                                    final String url, View ignored) {
        postString(view, postBody, callback, errorListener, url);
    }

    public void showRetrySnackbarString(View view, int textRes, final String postBody,
                                        final Response.Listener<String> callback,
                                        final Response.ErrorListener errorListener,
                                        final String url) {
        Snackbar snackbar = Snackbar.make(view, textRes, Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction(R.string.retry, v -> retryStringRequest(view,
                                                            postBody, callback, errorListener, url, v));
        showSnackbar(snackbar);
    }

    /**
     * When offline without a view, nothing is sent and neither callback runs.
     */
    public void postString(View view, final String postBody, final Response.Listener<String> callback,
                           final Response.ErrorListener errorListener,
                           final String url) {
        if (isNetworkAvailable()) {
            Request<String> request = new StringRequest(Request.Method.POST, url, callback, errorListener) {

                @Override
                public byte[] getBody() {
                    // Encodes with the platform default charset.
                    return postBody.getBytes();
                }
            };
            request.setTag(url);
            addToQueue(request);
        } else if (view != null) {
            showRetrySnackbarString(view, R.string.no_internet_connection, postBody, callback, errorListener, url);
        }
    }



    /**
     * Returns true when the request is queued and false when offline, whether or not a retry
     * snackbar appears.
     */
    public boolean postJsonObject(View view, final String postBody, final Response.Listener<JSONObject> callback,
                                  final Response.ErrorListener errorListener,
                                  final String url) {
        if (isNetworkAvailable()) {
            Request<JSONObject> request = new JsonObjectRequest(Request.Method.POST,
                    url, null, callback, errorListener) {

                @Override
                public byte[] getBody() {
                    return postBody.getBytes();
                }

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("Content-Type", "application/json");
                    return params;
                }
            };
            request.setTag(url);
            addToQueue(request);
            return true;
        } else if (view != null) {
            // Retry posts the same body again, as postString's snackbar does.
            Snackbar snackbar = Snackbar.make(view, R.string.no_internet_connection, Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction(R.string.retry, v -> postJsonObject(view, postBody, callback, errorListener, url));
            showSnackbar(snackbar);
        }
        return false;
    }

    private void retryJsonArray(View view, final Response.Listener<JSONArray> onSuccess,
                                final Response.ErrorListener onError,
                                final String url, View ignored) {
        fetchJsonArray(view, onSuccess, onError, url);
    }

    public void showRetrySnackbarArray(View view, int textRes, final Response.Listener<JSONArray> onSuccess,
                                       final Response.ErrorListener onError,
                                       final String url) {
        Snackbar snackbar = Snackbar.make(view, textRes, Snackbar.LENGTH_INDEFINITE);
        // Each tap runs a fresh fetchJsonArray, which checks connectivity again and may show a new
        // snackbar.
        snackbar.setAction(R.string.retry, v -> retryJsonArray(view, onSuccess, onError, url, v));
        showSnackbar(snackbar);
    }

    public void fetchJsonArray(View view, final Response.Listener<JSONArray> onSuccess,
                               final Response.ErrorListener onError,
                               final String url) {
        if (isNetworkAvailable()) {
            // GET with no body; Volley parses the response into a JSONArray before calling
            // onSuccess.
            Request<JSONArray> request = new JsonArrayRequest(Request.Method.GET,
                    url, null, onSuccess, onError);
            request.setTag(url);
            addToQueue(request);
        } else if (view != null) {
            showRetrySnackbarArray(view, R.string.no_internet_connection, onSuccess, onError, url);
        }
    }


    /**
     * Blocks until the token endpoint answers, so it must run off the main thread. The params map
     * becomes request headers and form becomes the POST body. An I/O failure, an unparseable body
     * or a missing body all yield an empty JSONObject. An error status with a JSON body is still
     * parsed and returned.
     */
    public JSONObject requestToken(Map<String, String> params, RequestBody form) {
        okhttp3.Request request = new okhttp3.Request.Builder()
                .url("https://api.soundcloud.com/oauth2/token")
                .headers(Headers.of(params))
                .post(form)
                .build();

        // try-with-resources closes the response and its body on every path.
        try (okhttp3.Response response = httpClient.newCall(request).execute()) {
            ResponseBody body = response.body();
            if (body != null) {
                return new JSONObject(body.string());
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        return new JSONObject();
    }


    private void retryJsonObject(View view, final Response.Listener<JSONObject> callback,
                                 final Response.ErrorListener errorListener,
                                 final String url, View ignored) {
        fetchJsonObject(view, callback, errorListener, url);
    }



    public void showRetrySnackbarObject(View view, int textRes, final Response.Listener<JSONObject> onSuccess,
                                        final Response.ErrorListener onError,
                                        final String url) {
        Snackbar snackbar = Snackbar.make(view, textRes, Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction(R.string.retry, v -> retryJsonObject(view, onSuccess, onError, url, v));
        showSnackbar(snackbar);
    }

    /**
     * Same contract as postJsonObject: true only when the GET was queued.
     */
    public boolean fetchJsonObject(View view, final Response.Listener<JSONObject> onSuccess,
                                  final Response.ErrorListener onError,
                                  final String url) {
        if (isNetworkAvailable()) {
            Request<JSONObject> request = new JsonObjectRequest(Request.Method.GET,
                    url, null, onSuccess, onError);
            request.setTag(url);
            addToQueue(request);
            return true;
        } else if (view != null) {
            showRetrySnackbarObject(view, R.string.no_internet_connection, onSuccess, onError, url);
        }
        return false;
    }

}
