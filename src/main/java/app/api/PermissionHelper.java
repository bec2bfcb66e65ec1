/*
 * Requests Android runtime permissions for an activity and checks the results that come back to
 * it. requestPermissions asks the system for every permission not yet granted and returns true
 * only when none are missing. allGranted then evaluates the grant arrays delivered to the
 * activity's result callback for the same request code.
 */
package app.api;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class PermissionHelper {

    private static final PermissionHelper instance = new PermissionHelper();

    private PermissionHelper() {}

    public static PermissionHelper getInstance() {
        return instance;
    }

    public boolean requestPermissions(Activity activity, int requestCode, Permission... permissions) {
        List<String> missingPermissions = new ArrayList<>();
        List<String> deniedPermissions = new ArrayList<>();

        // Build list of missing permissions.
        for (Permission permission : permissions) {
            // A false return means the permission is missing and the system advises no rationale
            // for it; such names also go into deniedPermissions.
            if (!collectMissingPermission(activity, missingPermissions, permission.getName()))
                deniedPermissions.add(permission.getName());
        }
        // Whenever anything is missing, the whole missing set is requested and false is returned,
        // so the caller must wait for the result callback.
        if (missingPermissions.size() > 0) {
            if (deniedPermissions.size() > 0) {
                // Optionally inform the user their permission is required.
                StringBuilder info = new StringBuilder();

                info.append("You need to grant access to ").append(deniedPermissions.get(0));

                for (int i = 1; i < deniedPermissions.size(); i++) {
                    String permission = deniedPermissions.get(i);
                }
                activity.requestPermissions(missingPermissions.toArray(new String[0]), requestCode);
                return false;
            } else {
                activity.requestPermissions(missingPermissions.toArray(new String[0]), requestCode);
                return false;
            }
        }
        return true;
    }

    private boolean collectMissingPermission(Activity activity, List<String> permissions, String name) {
        if (activity.checkSelfPermission(name) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(name);
            return activity.shouldShowRequestPermissionRationale(name);
        }
        return true;
    }

    /**
     * Empty arrays yield true. Each index pairs a permission with its result, so grantResults must
     * be at least as long as permissions.
     */
    public boolean allGranted(String[] permissions, int[] grantResults) {
        boolean allPermissionGranted = true;

        for (int i = 0; i < permissions.length; i++) {
            allPermissionGranted = allPermissionGranted
                    && grantResults[i] == PackageManager.PERMISSION_GRANTED;
        }
        return allPermissionGranted;
    }

    public static class Permission {

        private String name;

        /**
         * Only the name is stored.
         */
        public Permission(String name, String description) {
            this.name = name;
        }

        public String getName() { return name; }
    }
}
