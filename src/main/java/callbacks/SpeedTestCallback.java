/*
 * Result callback for the server-list fetch: one method for failure, one that receives the JSON
 * text.
 */
package callbacks;

/**
 * Answer of SpeedTestApi.fetchServers, delivered on the main thread.
 */
public interface SpeedTestCallback {

    void onFailed();

    /**
     * @param response the server list as the backend sent it (JSON text)
     */
    void onSuccess(String response);
}
