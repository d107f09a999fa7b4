// Stand-in for the AdMost ad SDK (not served by Maven Central): an interstitial that never fills.
package admost.sdk;

import android.app.Activity;

import admost.sdk.base.AdMost;
import admost.sdk.listener.AdMostAdListener;

public class AdMostInterstitial {
    private final AdMostAdListener listener;
    private boolean loading;

    public AdMostInterstitial(Activity activity, String zoneId, AdMostAdListener listener) {
        this.listener = listener;
    }

    /** Starts a load; it ends in onFail with no fill. */
    public void refreshAd(boolean autoShow) {
        loading = true;
        AdMost.post(() -> {
            loading = false;
            listener.onFail(AdMost.AD_ERROR_NO_FILL);
        });
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isLoaded() {
        return false;
    }

    /** Nothing to show: no ad is ever loaded. */
    public void show() {
    }
}
