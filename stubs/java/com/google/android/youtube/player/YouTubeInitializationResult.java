/*
 * Stand-in for the YouTube Android Player API's YouTubeInitializationResult (a jar Google ships
 * outside any package registry). Only the values and members the app uses; the error dialog is a
 * plain AlertDialog offering the YouTube app in the store.
 */
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;

public enum YouTubeInitializationResult {
    SUCCESS,
    SERVICE_MISSING;

    public boolean isUserRecoverableError() {
        return this == SERVICE_MISSING;
    }

    public Dialog getErrorDialog(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + YouTubeApiServiceUtil.YOUTUBE_PACKAGE));
        return new AlertDialog.Builder(activity)
                .setMessage("This needs the YouTube app, which is not installed.")
                .setPositiveButton("Get YouTube",
                        (dialog, which) -> activity.startActivityForResult(intent, requestCode))
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
