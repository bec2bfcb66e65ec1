/*
 * Looks up strings: a value paired with a key in parallel arrays, and a Google app id resolved
 * through StringLookup.
 */
package app.util;

import android.content.Context;
import android.text.TextUtils;

import app.support.Preconditions;

public final class ResourceUtils {
    // Returns the value at the position of the first entry in keys equal to key (null matches null), or null.
    public static String findMatchingValue(String key, String[] keys, String[] values) {
        Preconditions.requireNonNull(keys);
        Preconditions.requireNonNull(values);

        // Only positions present in both arrays are checked: with three keys and two values, a key
        // equal to keys[2] yields null.
        int minLength = Math.min(keys.length, (values.length));

        for (int i = 0; i < minLength; ++i) {
            String currentKey = keys[i];

            if ((key == null && currentKey == null) || (key != null && key.equals(currentKey))) {
                return values[i];
            }
        }

        return null;
    }

    public static String getGoogleAppId(Context context, String string, String packageName) {
        Preconditions.requireNonNull(context);
        // Passes the resource name google_app_id and the context's resources to the lookup. It
        // uses packageName, or the package from StringLookup.getPackageName when packageName is
        // null or empty.
        return StringLookup.lookup("google_" + "app_id",
                context.getResources(),
                TextUtils.isEmpty(packageName) ? StringLookup.getPackageName(context) : packageName);
    }
}
