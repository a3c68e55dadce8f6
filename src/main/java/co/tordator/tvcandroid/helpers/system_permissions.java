/*
 * Checks runtime permissions for an activity. Each check collects the permissions not yet granted
 * and, if there are any, requests only those under one request code. When the activity forwards
 * its result to onRequestPermissionsResult, the activity is reloaded only if every requested
 * permission was granted.
 */
package co.tordator.tvcandroid.helpers;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission checks. A check returns true when everything is granted; otherwise it asks
 * for what is missing and returns false, and the screen is reloaded once all are granted so the
 * interrupted step runs again.
 */
public class system_permissions {

    /**
     * The single request code used for every request here; results with any other code are
     * ignored.
     */
    public static final int REQUEST_PERMISSIONS = 110;

    public static boolean initiateMultiplePermissionCheck(Activity activityObj, String[] permissions) {
        List<String> missing = new ArrayList<String>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activityObj, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return true;
        }
        ActivityCompat.requestPermissions(activityObj, missing.toArray(new String[0]), REQUEST_PERMISSIONS);
        return false;
    }

    public static boolean initiateGPSPermissionCheck(Activity activityObj) {
        return initiateMultiplePermissionCheck(activityObj, new String[]{
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION});
    }

    public static boolean initiateInternetPermissionCheck(Activity activityObj) {
        return initiateMultiplePermissionCheck(activityObj, new String[]{android.Manifest.permission.INTERNET});
    }

    public static void onRequestPermissionsResult(Activity activityObj, int requestCode, String[] permissions, int[] grantResults) {
        // An empty result array, which the platform returns when a request is interrupted, is
        // ignored as well.
        if (requestCode != REQUEST_PERMISSIONS || grantResults.length == 0) {
            return;
        }
        // Example: fine location granted and coarse denied gives one denied entry, so no reload
        // happens and the next check asks again.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        imlb.reloadActivity(activityObj);
    }
}
