// Stand-in for the AdMost ad SDK (not served by Maven Central): start-up listener.
package admost.sdk.listener;

public interface AdMostInitListener {
    void onInitFailed(int error);

    void onInitCompleted();
}
