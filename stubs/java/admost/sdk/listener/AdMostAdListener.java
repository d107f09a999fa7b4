// Stand-in for the AdMost ad SDK (not served by Maven Central): interstitial listener.
package admost.sdk.listener;

public interface AdMostAdListener {
    void onReady(String network, int ecpm);

    void onFail(int errorCode);

    void onClicked(String network);

    void onDismiss(String message);

    void onShown(String network);

    void onStatusChanged(int status);

    void onComplete(String network);
}
