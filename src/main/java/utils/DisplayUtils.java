/*
 * Converts dp to pixels with the system display density and reads an activity's screen size in
 * pixels.
 */
package utils;

import android.app.Activity;
import android.content.res.Resources;

public class DisplayUtils {

    /** Pixels for dp, rounded. */
    public static int dpToPx(float dp) {
        // For example, 10 dp at density 2.75 is 27.5, which rounds to 28.
        return Math.round(dp(dp));
    }

    /** Pixels for dp, unrounded. */
    public static float dp(float dp) {
        // The system resources give the device density without needing an activity.
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    public static int getScreenHeight(Activity activity) {
        return activity.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * The width, in pixels, that fractions of the screen width are scaled against.
     */
    public static float scaleWidth(Activity activity) {
        // Returned as a float, so callers that multiply by fractions keep the precision.
        return activity.getResources().getDisplayMetrics().widthPixels;
    }
}
