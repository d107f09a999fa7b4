// Stand-in for the AdMost ad SDK (not served by Maven Central): start-up completes; no ad ever fills.
package admost.sdk.base;

import android.os.Handler;
import android.os.Looper;

import admost.sdk.listener.AdMostInitListener;

public class AdMost {
    /** The error every load of this stand-in reports: no ad to show. */
    public static final int AD_ERROR_NO_FILL = 400;

    private static final AdMost INSTANCE = new AdMost();

    public static AdMost getInstance() {
        return INSTANCE;
    }

    public void init(AdMostConfiguration configuration, AdMostInitListener listener) {
        post(listener::onInitCompleted);
    }

    /** Runs an SDK callback later on the main thread, as the SDK answers. */
    public static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
