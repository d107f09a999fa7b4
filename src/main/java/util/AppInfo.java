/*
 * Reads the SDK level and the build tags from android.os.Build on each call.
 */
package util;

import android.os.Build;

/**
 * The device's Android version and build tags, stored with the user data.
 */
public class AppInfo {
    public static String getSdkVersion() {
        // SDK level as a decimal string; for example, level 30 becomes "30".
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    public static String getBuildTag() {
        return Build.TAGS;
    }
}
