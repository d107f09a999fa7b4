package prefs;

/**
 * Launch Counter
 * @Description It will record the number of times the app starts
 */
public class LaunchCounter extends BasePrefs{
    /**
     * {@link #getCurrentLaunchTimes} get the current launch time
     *
     * @return int times of launch now
     */
    public static int getCurrentLaunchTimes() {
        // These keys carry the "3.8.5" suffix written out by hand, rather than through
        // withVersion. They match withVersion output, for example withVersion("RATING") is
        // "RATING3.8.5", only while both suffixes stay the same. No default is passed, so a
        // missing key returns PrefsStore's absent-int value.
        return getPrefs().getInt("CURRENTLAUNCHTIMES3.8.5");
    }

    /**
     * {@link #getRtiCount()} get the RTI count now
     *
     * @return int rti count
     */
    public static int getRtiCount() {
        return getPrefs().getInt("RTI413.8.5");
    }

    /**
     * Set the RTI Count {@link #setRtiCount(int)}
     *
     * @param count to record rti count
     */
    public static void setRtiCount(int count) {
        getPrefs().putInt("RTI413.8.5", count);
    }
    /**
     * {@link #getLastDay()} get the time of the last day
     *
     * @return long milliseconds
     */
    public static long getLastDay() {
        // Until updateLastDay is called, each call returns the current time, so the time elapsed
        // since the last day reads as about zero.
        return getPrefs().getLong("LASTDAY3.8.5", System.currentTimeMillis());
    }
    /**
     * {@link #getMinimumDays()} get minimum days from {@link LaunchCounter#setMinimumDays(int)}
     *
     * @return minimum days
     */
    public static int getMinimumDays() {
        // When nothing is stored, 2 days is returned.
        return getPrefs().getInt("MINIMUMDAYS3.8.5", 2);
    }
    /**
     * {@link #getMinimumLaunchTimes()} get minimum launch times from {@link #setMinimumLaunchTimes(int)}
     *
     * @return minimum launch times
     */
    public static int getMinimumLaunchTimes() {
        // When nothing is stored, 5 launches is returned.
        return getPrefs().getInt("MINIMUMLAUNCHTIMES3.8.5", 5);
    }

    /**
     * {@link #addDays(int)}
     *
     * @param numDays
     */
    public static void addDays(int numDays) {
        // The increment is applied to the stored value or to the default. On a fresh install,
        // addDays(3) stores 5.
        setMinimumDays(getMinimumDays() + numDays);
    }
    /**
     * {@link #addLaunchTimes(int)}
     *
     * @param numLaunchTimes
     */
    public static void addLaunchTimes(int numLaunchTimes) {
        // On a fresh install, addLaunchTimes(2) stores 7, which is the default 5 plus 2.
        setMinimumLaunchTimes(getMinimumLaunchTimes() + numLaunchTimes);
    }
    /**
     * {@link #isRated()}
     *
     * @return true if is rated
     */
    public static boolean isRated() {
        // No default is passed, so a missing key returns PrefsStore's absent-boolean value.
        return getPrefs().getBoolean("RATING3.8.5");
    }
    /**
     * {@link #setRated()}
     */
    public static void setRated() {
        getPrefs().putBoolean("RATING3.8.5", true);
    }

    /**
     * {@link #setCurrentLaunchTimes(int)}
     *
     * @param times
     */
    public static void setCurrentLaunchTimes(int times) {
        getPrefs().putInt("CURRENTLAUNCHTIMES3.8.5", times);
    }
    /**
     * {@link #updateLastDay()}
     */
    public static void updateLastDay() {
        getPrefs().putLong("LASTDAY3.8.5", System.currentTimeMillis());
    }
    /**
     * {@link #setMinimumDays(int)}
     *
     * @param numDays
     */
    public static void setMinimumDays(int numDays) {
        getPrefs().putInt("MINIMUMDAYS3.8.5", numDays);
    }
    /**
     * {@link #setMinimumLaunchTimes(int)}
     *
     * @param minimumLaunchTimes
     */
    public static void setMinimumLaunchTimes(int minimumLaunchTimes) {
        getPrefs().putInt("MINIMUMLAUNCHTIMES3.8.5", minimumLaunchTimes);
    }
}
