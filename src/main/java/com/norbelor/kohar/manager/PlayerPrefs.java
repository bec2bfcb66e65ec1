/*
 * Holds playback state in static fields shared with PlayerManager, and persists player settings
 * and token data in a private SharedPreferences file named KOHAR_Player. Each setter opens an
 * editor and calls apply(), so disk writes are asynchronous while later getters in the process see
 * the new value at once. Getters fall back to 0 or an empty string when a key was never written.
 * PlayerManager compares the stored token start time and lifetime, both in ms, to decide whether
 * to fetch a new token.
 */
package com.norbelor.kohar.manager;

import android.content.Context;
import android.content.SharedPreferences;

import models.Track;

import java.util.ArrayList;
import java.util.List;

public class PlayerPrefs {
    /**
     * Changed in place by PlayerManager.setPlaylist, so callers holding this list see those
     * changes.
     */
    public static List<Track> playlist = new ArrayList<>();
    /**
     * Replaced by PlayerManager.shuffle only while it is empty, and cleared by setPlaylist when
     * the chosen track is not in the new list.
     */
    public static List<Track> shuffledPlaylist = new ArrayList<>();
    /**
     * Null until the first play; PlayerManager sets it to null again if preparing the stream
     * source fails.
     */
    public static Track currentTrack = null;

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("KOHAR_Player", Context.MODE_PRIVATE);
    }

    public static void saveRepeatMode(Context context, int repeatMode) {
        SharedPreferences preferences = getPrefs(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("repeat", repeatMode);
        editor.apply();
    }

    /**
     * Read once, when PlayerManager loads, to initialise its static repeatMode.
     */
    static int getRepeatMode(Context context) {
        SharedPreferences preferences = getPrefs(context);
        return preferences.getInt("repeat", 0);
    }

    public static void saveShuffle(Context context, boolean shuffle) {
        SharedPreferences preferences = getPrefs(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("shuffle", shuffle);
        editor.apply();
    }

    public static void saveAccessToken(Context context, String accessToken) {
        SharedPreferences preferences = getPrefs(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("accessToken", accessToken);
        editor.apply();
    }

    static String getAccessToken(Context context) {
        SharedPreferences preferences = getPrefs(context);
        return preferences.getString("accessToken", "");
    }

    public static void saveRefreshToken(Context context, String refreshToken) {
        SharedPreferences preferences = getPrefs(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("refreshToken", refreshToken);
        editor.apply();
    }

    static String getRefreshToken(Context context) {
        SharedPreferences preferences = getPrefs(context);
        return preferences.getString("refreshToken", "");
    }

    /**
     * Stored in milliseconds; fetchTokenThenPlay converts the server's seconds before saving.
     */
    public static void saveExpireTime(Context context, long expireTime) {
        SharedPreferences preferences = getPrefs(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong("expireTime", expireTime);
        editor.apply();
    }

    static long getExpireTime(Context context) {
        SharedPreferences preferences = getPrefs(context);
        return preferences.getLong("expireTime", 0);
    }

    public static void saveTokenStartTime(Context context, long tokenStartTime) {
        SharedPreferences preferences = getPrefs(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong("tokenStartTime", tokenStartTime);
        editor.apply();
    }

    /**
     * Together with getExpireTime, used by playTrack to decide whether the stored token is still
     * within its lifetime.
     */
    static long getTokenStartTime(Context context) {
        SharedPreferences preferences = getPrefs(context);
        return preferences.getLong("tokenStartTime", 0);
    }
}
