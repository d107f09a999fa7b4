/*
 * Static helper that sets an activity's status bar colour from the colorText colour resource.
 */
package helper;

import android.app.Activity;

import soldevex.kafe.R$color;

/**
 * Screen set-up shared by the activities.
 */
public class ActivityHelper {

    /**
     * Configures the status bar: drawn in the app's text colour.
     */
    public static void setup(Activity activity) {
        activity.getWindow().setStatusBarColor(activity.getResources().getColor(R$color.colorText));
    }
}
