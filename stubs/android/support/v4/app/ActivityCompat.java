/*
 * Replacement for the Android support library's ActivityCompat (not served by the registries
 * here): the one call the project makes, on the platform's own API.
 */
package android.support.v4.app;

import android.app.Activity;

public class ActivityCompat {
    /**
     * Unlike the support library, this has no fallback below API 23.
     */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
