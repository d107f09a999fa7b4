package helper;

import android.app.Activity;

/**
 * Screen set-up shared by the activities.
 */
public class ActivityHelper {

    /**
     * Configures the status bar: drawn in the app's text colour (colorText).
     */
    public static void setup(Activity activity) {
        activity.getWindow().setStatusBarColor(activity.getResources().getColor(0x7f060071));
    }
}
