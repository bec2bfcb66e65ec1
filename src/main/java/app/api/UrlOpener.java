/*
 * Opens web links for the user. It uses a styled Chrome Custom Tab when the Chrome package is
 * reported installed, and a plain ACTION_VIEW intent otherwise. Both paths accept only http and
 * https URLs and do nothing for any other string.
 */
package app.api;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.URLUtil;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;

import com.norbelor.kohar.R;

import utils.AsyncRunner;

public class UrlOpener {

    private static final UrlOpener instance = new UrlOpener();

    private UrlOpener() {}

    private boolean isChromeInstalled(Context context) {
        return AsyncRunner.isPackageInstalled(context, "com.android.chrome");
    }

    public static UrlOpener getInstance() {
        return instance;
    }



    private void openInCustomTab(Context context, String url) {
        if (URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url)) {
            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
            builder.setToolbarColor(ContextCompat.getColor(context, R.color.colorViolet));
            // Pages slide in from the right on open and slide back out to the right on exit.
            builder.setStartAnimations(context, R.anim.slide_in_right, R.anim.slide_out_left);
            builder.setExitAnimations(context, R.anim.slide_in_left, R.anim.slide_out_right);
            CustomTabsIntent customTabsIntent = builder.build();
            customTabsIntent.launchUrl(context, Uri.parse(url));
        }
    }

    private void openInBrowser(Context context, String url) {
        if (URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url))
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * The package check runs on every call, so installing or removing Chrome takes effect
     * immediately.
     */
    public void openUrl(Context context, String url) {
        if (isChromeInstalled(context))
            openInCustomTab(context, url);
        else
            openInBrowser(context, url);
    }
}
