/*
 * Reports the active network through ConnectivityManager and keeps the last location lookup in
 * PrefsStore as JSON under a single key. getIspName reads that stored object back and turns its
 * absence, which PrefsStore.getObject signals with a NullPointerException, into an empty string.
 * getLocalIp returns the same value.
 */
package util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.settings.ModelLocation;

public class ConnectionChecker {
    private static final String LOCATION_KEY = "model_location";

    /**
     * The active network's type (ConnectivityManager.TYPE_WIFI, TYPE_MOBILE, ...), or -1 offline.
     */
    public static int getConnectionType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // For example, a Wi-Fi network gives ConnectivityManager.TYPE_WIFI, which is 1.
        return info == null ? -1 : info.getType();
    }

    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // An active network that is not yet connected counts as not connected.
        return info != null && info.isConnected();
    }

    /**
     * Keeps the backend's answer to the location lookup (ServerLoader).
     */
    public static void saveLocation(ModelLocation location) {
        PrefsStore.getInstance().putObject(LOCATION_KEY, location);
    }

    /**
     * The ISP from the last location lookup, or "" before the first one.
     */
    public static String getIspName() {
        try {
            // The catch also covers PrefsStore before init, because getInstance is then null. If
            // the stored object's getIsp returns null, that null is returned, not "".
            return PrefsStore.getInstance().getObject(LOCATION_KEY, ModelLocation.class).getIsp();
        } catch (NullPointerException e) {
            return "";
        }
    }

    /**
     * The network the device is on, as LocalCachePrefs.saveConnectionInfo caches it: the same
     * value as getIspName(), so HoA's cache check can hit.
     */
    public static String getLocalIp() {
        return getIspName();
    }
}
