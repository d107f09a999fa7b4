// Stand-in for the AdMost ad SDK (not served by Maven Central): a native ad that never fills.
package admost.sdk;

import android.app.Activity;

import admost.sdk.base.AdMost;
import admost.sdk.listener.AdMostViewListener;

public class AdMostView {
    private final AdMostViewListener listener;
    private boolean destroyed;

    public AdMostView(Activity activity, String zoneId, AdMostViewListener listener, AdMostViewBinder binder) {
        this.listener = listener;
    }

    /** Starts a load; it ends in onFail with no fill, unless destroyed first. */
    public void load() {
        AdMost.post(() -> {
            if (!destroyed) listener.onFail(AdMost.AD_ERROR_NO_FILL);
        });
    }

    public void destroy() {
        destroyed = true;
    }
}
