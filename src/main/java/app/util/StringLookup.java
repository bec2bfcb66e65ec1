package app.util;

import android.content.Context;
import android.content.res.Resources;

public final class StringLookup {

    /**
     * Returns the string resource of that name in that package, or null when the package has none.
     */
    public static String lookup(String name, Resources resources, String packageName) {
        int id = resources.getIdentifier(name, "string", packageName);
        return id == 0 ? null : resources.getString(id);
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }
}
