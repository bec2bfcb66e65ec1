package logging;

import android.util.Log;

/**
 * Debug logging that can be switched off for the whole app through enabled.
 */
public class Logger {
    public static boolean enabled = true;

    public static void log(String tag, String message) {
        if (enabled) Log.d(tag, message);
    }

    /**
     * Logs a named event with its value, such as the home item that was tapped.
     */
    public static void logEvent(String name, String value) {
        if (enabled) Log.i(name, value);
    }
}
