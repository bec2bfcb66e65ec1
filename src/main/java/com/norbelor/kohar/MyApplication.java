/*
 * Keeps the application object and a Handler bound to the main looper in static fields when the
 * process starts, and sets AsyncRunner.density from the screen's horizontal dpi.
 */
package com.norbelor.kohar;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;

import utils.AsyncRunner;

public class MyApplication extends Application {
    public static volatile Handler mainHandler;
    private static MyApplication instance;

    public static Context getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        mainHandler = new Handler(instance.getMainLooper());
        final float dpi = getResources().getDisplayMetrics().xdpi;
        // DENSITY_DEFAULT is 160, so a horizontal dpi of 320 gives a density of 2.0.
        AsyncRunner.density = dpi / DisplayMetrics.DENSITY_DEFAULT;
    }
}
