package utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.norbelor.kohar.MyApplication;

import java.util.UUID;

/**
 * The app's settings in a private preferences file: the user id from setUser, the saved links,
 * the favorites, the lyrics language and the notification sound, vibration and channel id.
 */
public class AppSettings {

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("KOHAR_Settings", Context.MODE_PRIVATE);
    }

    private static SharedPreferences getPrefs() {
        return getPrefs(MyApplication.getInstance());
    }

    public static void saveSetting(String key, String value) {
        getPrefs().edit().putString(key, value).apply();
    }

    /**
     * Defaults to "" when nothing has been saved under the key.
     */
    public static String getSetting(String key) {
        return getPrefs().getString(key, "");
    }

    public static void setUserId(String userId) {
        saveSetting("userId", userId);
    }

    public static String getUserId() {
        return getSetting("userId");
    }

    /**
     * The favorite track ids as a JSON array, "[]" when there are none.
     */
    public static String getFavorites(Context context) {
        return getPrefs(context).getString("favorites", "[]");
    }

    public static void setFavorites(Context context, String favorites) {
        getPrefs(context).edit().putString("favorites", favorites).apply();
    }

    /**
     * The lyrics language, "en" or "am"; defaults to "en".
     */
    public static String getLanguage(Context context) {
        return getPrefs(context).getString("language", "en");
    }

    public static void setLanguage(Context context, String language) {
        getPrefs(context).edit().putString("language", language).apply();
    }

    /**
     * The notification sound URI; "" means the system default sound.
     */
    public static void setSoundUri(String soundUri) {
        saveSetting("ringtone", soundUri);
    }

    public static String getRingtone() {
        return getSetting("ringtone");
    }

    public static void setVibrate(boolean vibrate) {
        getPrefs().edit().putBoolean("vibrate", vibrate).apply();
    }

    public static boolean isVibrationEnabled() {
        return getPrefs().getBoolean("vibrate", false);
    }

    /**
     * The id of the current notification channel; "" until updateChannelId first runs.
     */
    public static String getChannelId() {
        return getSetting("channelId");
    }

    /**
     * Stores a new channel id, so the next channel is created with the current sound and
     * vibration.
     */
    public static void updateChannelId() {
        saveSetting("channelId", UUID.randomUUID().toString());
    }
}
