/*
 * Builds implicit intents: a plain-text share sent through a chooser, with the app's store link
 * placed inside the share_text string, and a view intent for any URL.
 */
package utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import soldevex.kafe.R;

public class ShareHelper {

    /**
     * Offers the app's store link to the share targets.
     */
    public static void share(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_text,
                storeLink(activity.getPackageName())));
        // With a null title the system chooser shows its default heading and lets the user pick
        // the target app.
        activity.startActivity(Intent.createChooser(intent, null));
    }

    /** The store page of the app with this package name. */
    public static String storeLink(String packageName) {
        return "market://details?id=" + packageName;
    }

    public static void openLink(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets this start from a Context that is not an activity, such as the application
        // context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
