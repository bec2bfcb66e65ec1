/*
 * Writes error-level Android log entries under one fixed tag, with the throwable.
 */
package app.support;

import android.util.Log;

public final class YouTubeLog {

    public static void logError(String message, Throwable throwable) {
        Log.e("YouTubeAndroidPlayerAPI", message, throwable);
    }
}
