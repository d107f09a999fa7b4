/*
 * Decides on each launch whether to ask for a rating, using counters kept in LaunchCounter: the
 * launch count, the first-launch day, the ended-connection count and the rated flag. notifyStatus
 * raises the connection count, which askRating requires to be non-zero. A confirm marks the app as
 * rated and opens its store page.
 */
package helper;

import android.app.Activity;
import android.content.Context;

import dialogs.ConfirmDialog;
import prefs.LaunchCounter;
import soldevex.kafe.R;
import utils.ShareHelper;

/**
 * Asks for a store rating once the app has been opened often enough over enough days, after a
 * connection has ended at least once. Cancel puts the next ask off.
 */
public class RatingHelper {
    private static final long DAY = 24 * 60 * 60 * 1000L;

    /**
     * Counts this launch (the days count from the first one) and asks when the minimums are met.
     */
    public static void askRating(Activity activity) {
        // The count is saved before any check, so every call counts as a launch even when no
        // dialog follows.
        int times = LaunchCounter.getCurrentLaunchTimes() + 1;
        if (times == 1) LaunchCounter.updateLastDay();
        LaunchCounter.setCurrentLaunchTimes(times);
        // Example: with a minimum of 10 launches and 3 days, the 12th launch 4 days after the
        // first asks, while the 12th launch after only 2 days does not.
        if (LaunchCounter.isRated() || LaunchCounter.getRtiCount() == 0 || times < LaunchCounter.getMinimumLaunchTimes()
                || System.currentTimeMillis() - LaunchCounter.getLastDay() < LaunchCounter.getMinimumDays() * DAY) return;

        ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.setTitle(activity.getString(R.string.rate_title));
        dialog.setMessage(activity.getString(R.string.rate_message));
        dialog.setListener(new ConfirmDialog.Listener() {
            @Override
            public void onConfirm() {
                // Marking the app as rated first keeps later launches from asking again, whatever
                // happens with the link.
                LaunchCounter.setRated();
                ShareHelper.openLink(activity, ShareHelper.storeLink(activity.getPackageName()));
            }

            @Override
            public void onCancel() {
                LaunchCounter.addLaunchTimes(5);
                LaunchCounter.addDays(2);
            }
        });
        dialog.show();
    }

    /**
     * Counts a connection that has ended.
     */
    public static void notifyStatus(Context context) {
        LaunchCounter.setRtiCount(LaunchCounter.getRtiCount() + 1);
    }
}
