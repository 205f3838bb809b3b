/*
 * Stand-in for the Android support library (android.support.v4.app.ActivityCompat),
 * written for this project from its callers. Hands on to android.app.Activity.
 */
package android.support.v4.app;

import android.app.Activity;

public class ActivityCompat {

    /** Whether the system would show a rationale before asking for that permission again. */
    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        return activity.shouldShowRequestPermissionRationale(permission);
    }
}
