/*
 * Looks up the Play services package by name and reports whether it is installed and enabled.
 */
package utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Whether Google Play services are installed (the ad SDK is set up for other stores otherwise).
 */
public class GmsChecker {
    public static boolean isGmsAvailable(Context context) {
        try {
            // A package that is installed but disabled gives false; a missing package throws
            // NameNotFoundException, which also gives false.
            return context.getPackageManager().getApplicationInfo("com.google.android.gms", 0).enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
