/*
 * Narrows the given permissions to those not granted yet and requests only those, in one system
 * call. The return value tells the caller whether to wait for onRequestPermissionsResult or carry
 * on now. The other public methods forward unchanged to requestIfNeeded.
 */
package com.albenia.carbuddy.Modules.Utility.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the runtime permissions that are not granted yet. The answer arrives in the activity's
 * onRequestPermissionsResult under the given request code.
 */
public final class PermissionRequester {

    private PermissionRequester() {
    }

    /**
     * Returns true when some permission was missing and has been requested, so the caller must wait
     * for the answer; false when all are already granted.
     */
    public static boolean requestIfNeeded(Activity activity, int requestCode, List<String> permissions) {
        // Only the missing permissions are requested, so the result callback lists just these, not
        // the whole input.
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // An empty input list also returns false, with no request made.
        if (missing.isEmpty()) {
            return false;
        }
        // Returns before the user answers; the grant results arrive later through the activity
        // callback under requestCode.
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[missing.size()]), requestCode);
        return true;
    }

    /** Same as requestIfNeeded. */
    public static boolean requestIfNotGranted(Activity activity, int requestCode, List<String> permissions) {
        return requestIfNeeded(activity, requestCode, permissions);
    }

    /** Same as requestIfNeeded. */
    public static boolean requestPermissionsIfNeeded(Activity activity, int requestCode, List<String> permissions) {
        return requestIfNeeded(activity, requestCode, permissions);
    }

    /** Same as requestIfNeeded. */
    public static boolean checkAndRequestPermissions(Activity activity, int requestCode, List<String> permissions) {
        return requestIfNeeded(activity, requestCode, permissions);
    }
}
