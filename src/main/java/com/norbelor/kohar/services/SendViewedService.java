package com.norbelor.kohar.services;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import utils.AppSettings;

/**
 *
 * Reports viewed posts to the server
 *
 */
public class SendViewedService extends Service {
    /**
     * Set in onCreate, which the system runs before any onStartCommand, so it is never null there.
     */
    private ViewedHandler viewedHandler;

    /**
     * Handles view reports on the service's background thread.
     */
    private final class ViewedHandler extends Handler {
        /**
         * Handles messages on the given looper.
         */
        ViewedHandler(Looper looper) {
            super(looper);
        }

        /**
         * Sends the view report for the post id in arg2, then stops the start request in arg1.
         */
        @Override
        public void handleMessage(Message msg) {
            // send request
            sendGetRequest("https://app.eventhub.example/api/v2/posts/viewed/" + msg.arg2 + "/" + AppSettings.getUserId());
            // stopSelf with this start id does nothing if a later start has arrived since, so
            // queued reports still run before the service stops.
            stopSelf(msg.arg1);
        }
    }

    /**
     * Binding is not supported
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Called by the system when the service is first created.  Do not call this method directly.
     */
    @Override
    public void onCreate() {
        // Start up the thread running the service at background priority,
        // so the main thread is not blocked.
        HandlerThread thread = new HandlerThread("ServiceStartArguments", Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();

        // Get the HandlerThread's Looper and use it for our Handler.
        viewedHandler = new ViewedHandler(thread.getLooper());
    }

    @Override
    public void onDestroy() {
        viewedHandler.getLooper().quitSafely();
    }

    /**
     * Queues a view report for the post id given in the intent.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // For each start request, send a message to start a job and deliver the
        // start ID so we know which request we're stopping when we finish the job
        Message msg = viewedHandler.obtainMessage();
        msg.arg1 = startId;
        // A missing extra reports post id 0; the request is still sent.
        msg.arg2 = intent.getIntExtra("com.norbelor.kohar.activities.fromnotificationactivity.post.id", 0);
        // Reports run one at a time, in arrival order, on the single background thread.
        viewedHandler.sendMessage(msg);

        // Asks the system to recreate the service if it is killed while running, with the intents
        // of the reports not yet done, so the intent is never null.
        return START_REDELIVER_INTENT;
    }

    /**
     * Sends a GET request
     * All responses are ignored
     */
    public void sendGetRequest(String url ) {

        try {
            URL requestUrl = new URL(url);

            // openConnection does not connect yet, so the timeouts below still apply.
            HttpURLConnection connection = (HttpURLConnection) requestUrl.openConnection();
            try {
                // Connect and read timeouts of 10 seconds.
                connection.setConnectTimeout(10000);
                // Each limit is 10000 ms, so one stalled report can hold the queue for about 20
                // seconds.
                connection.setReadTimeout(10000);

                connection.setRequestMethod("GET");
                // Only opens the response; the body is never read. An error status throws
                // IOException here.
                connection.getInputStream();

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (connection != null) {
                    // Runs after success or failure, so no connection is left open.
                    connection.disconnect();
                }
            }

        } catch (IOException e) {
            // A malformed URL or a failed openConnection ends here; the start is still stopped
            // afterwards.
            e.printStackTrace();
        }
    }




}
