/*
 * Wraps one AdMost interstitial for a single placement and allows loading or showing only while
 * isReady holds: the placement id is non-empty, consent is granted, ads are enabled in AdConfig
 * and UserStore enables the feature for adType. showWhenReady shows a loaded ad at once. Otherwise
 * it stores the callback, sets showPending, starts a load and arms a 7-second timeout. The
 * listener's onReady then calls show, while the timeout reports false if nothing arrived first.
 * The callback, showPending and timeoutScheduled are shared by these paths, and the timeout body
 * is posted to the UI thread through runOnUiThread.
 */
package ads;

import prefs.ConsentStatus;

import admost.sdk.AdMostInterstitial;
import admost.sdk.listener.AdMostAdListener;

import android.app.Activity;
import android.text.TextUtils;

import app.settings.AdConfig;
import app.settings.UserStore;

import callbacks.ResultCallback;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class InterstitialAdHolder {

    /**
     * Created lazily in load and set to null on dismiss or whenever isReady fails, so a null here
     * means the next load builds a new AdMostInterstitial.
     */
    private AdMostInterstitial interstitialAd;
    private boolean loadRequested = false;

    private boolean frequencyCapped = false;
    /**
     * Counts passesFrequencyCap calls since the last one that passed; setFrequencyCapped starts it
     * at mode minus one so that the first capped show passes.
     */
    private int showCounter = 0;

    private Activity activity;
    private String placementId;
    private int adType;

    public InterstitialAdHolder(Activity activity, String placementId, int adType) {
        this.activity = activity;
        this.placementId = placementId;
        this.adType = adType;
        // This single background thread only waits out the timeout delay; the timeout body itself
        // runs on the activity's UI thread.
        scheduler = Executors.newSingleThreadScheduledExecutor();
    }


    /**
     * Every load, show and showWhenReady call checks this again, so a change in consent, config or
     * feature flag takes effect on the next call.
     */
    private boolean isReady() {
        return !TextUtils.isEmpty(placementId)
                && ConsentStatus.isGranted()
                && AdConfig.isEnabled()
                && UserStore.isFeatureEnabled(adType);
    }



    /**
     * Set while showWhenReady waits for a load; onReady consumes it to show, and load and the
     * timeout clear it.
     */
    boolean showPending = false;
    /**
     * Prevents a second timeout from being scheduled and lets a timeout that was cancelled but
     * still runs do nothing.
     */
    boolean timeoutScheduled;
    final int timeoutMillis = 7000;

    ScheduledExecutorService scheduler;
    ScheduledFuture<?> timeoutFuture;
    /**
     * Callback of the latest show or showWhenReady call; it gets false on timeout or failure and
     * true on dismiss.
     */
    ResultCallback callback;

    // Gives up on a pending show when no ad arrived in time.
    private final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            // Runs on the main thread, as the ad listener does; a timeout cancelled meanwhile is
            // dropped.
            if (!timeoutScheduled) return;
            timeoutScheduled = false;
            showPending = false;
            if (callback != null) {
                callback.onResult(false);
                callback = null;
            }
        }
    };

    /**
     * The timeout is armed only if none is pending and cancelled only if one is. cancel(false)
     * does not stop a task that has already posted itself, which is why timeoutTask checks
     * timeoutScheduled again.
     */
    private void updateTimeout(boolean shouldSchedule) {
        if (shouldSchedule && !timeoutScheduled) {
            timeoutFuture = scheduler.schedule(() -> activity.runOnUiThread(timeoutTask), timeoutMillis, TimeUnit.MILLISECONDS);
            timeoutScheduled = true;
        } else if (!shouldSchedule && timeoutScheduled) {
            try {

                if(timeoutFuture!=null)
                    timeoutFuture.cancel(false);

            } catch (Exception e) {
                e.printStackTrace();
            }
            timeoutScheduled = false;
        }
    }

    AdMostAdListener adListener = new AdMostAdListener() {
        @Override
        public void onReady(String s, int i) {

            // showPending is cleared before show, so one request is served only once even if
            // onReady fires again.
            if (showPending) {
                showPending = false;
                show(callback);
            }

            updateTimeout(false);
        }

        @Override
        public void onFail(int i) {
            updateTimeout(false);
            if (callback != null) callback.onResult(false);
        }

        @Override
        public void onClicked(String s) {

        }

        @Override
        public void onDismiss(String s) {
            // Dropping the instance after dismissal makes isLoaded false, so the next load creates
            // a fresh AdMostInterstitial.
            interstitialAd = null;

            if (callback != null) callback.onResult(true);
        }

        @Override
        public void onShown(String s) {
            updateTimeout(false);
        }


        @Override
        public void onStatusChanged(int i) {

        }

        @Override
        public void onComplete(String s) {

        }
    };


    /**
     * Capping applies only with frequencyCapped and a non-zero mode. Then only every mode-th call
     * passes. Calls happen only while the ad is ready and loaded.
     */
    public boolean passesFrequencyCap() {
        // With mode 3 after setFrequencyCapped(true), showCounter starts at 2. The first call
        // makes it 3, passes and resets it to 0. The next two calls reach 1 and 2 and fail, and
        // the third passes again.
        if (frequencyCapped && UserStore.getMode() != 0) {
            showCounter++;
            if (showCounter == UserStore.getMode()) {
                showCounter = 0;
                return true;
            }
            return false;
        }
        return true;
    }

    public boolean isLoaded() {
        return interstitialAd != null && interstitialAd.isLoaded();
    }

    public boolean isLoading() {
        return interstitialAd != null && interstitialAd.isLoading();
    }

    public void load() {
        // Clearing showPending drops any waiting show; showWhenReady sets it again after it calls
        // load.
        showPending = false;
        if (!isReady()) {
            interstitialAd = null;
            return;
        }

        // An ad that is already loaded or still being fetched is not requested again.
        if (isLoaded() || isLoading()) return;

        try {
            if (interstitialAd == null) {
                interstitialAd = new AdMostInterstitial(activity, placementId, adListener);
            }
            interstitialAd.refreshAd(false);

        } catch (Exception e) {
            // Exceptions from construction or the request are printed and swallowed, and
            // interstitialAd keeps whatever value it had reached.
            e.printStackTrace();
        }
    }


    public void showWhenReady(ResultCallback callback) {

        if (isReady()) {

            if (isLoaded()) {
                show(callback);
            } else {
                // The timeout is armed before loading, so a load that throws or never answers
                // still ends in a false result for this callback.
                updateTimeout(true);
                if (!isLoading()) {
                    load();
                }
                this.callback = callback;
                showPending = true;
            }
        } else {
            // When the holder is not ready, the instance is dropped and the caller gets false at
            // once.
            interstitialAd = null;
            if (callback != null) callback.onResult(false);
        }
    }

    public void setFrequencyCapped(boolean frequencyCapped) {
        // Only turning capping on is handled; passing false leaves the current setting unchanged.
        if (frequencyCapped) {
            this.frequencyCapped = true;
            showCounter = UserStore.getMode() - 1;
        }

    }
    public void show(ResultCallback callback) {

        if (isReady() && isLoaded()) {
            // Storing the callback before the cap check lets onDismiss report true to it after the
            // ad closes. If the holder is not ready, the ad is not loaded or the cap blocks the
            // call, false is reported right away.
            this.callback = callback;
            if (passesFrequencyCap()) {
                interstitialAd.show();
                return;
            }
        }


        if (callback != null) callback.onResult(false);
    }


}
