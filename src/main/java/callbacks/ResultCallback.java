/*
 * Single-method callback reporting whether an ad step ended with the ad shown.
 */
package callbacks;

/**
 * Outcome of an ad step: true when the ad was shown.
 */
public interface ResultCallback {
    void onResult(boolean shown);
}
