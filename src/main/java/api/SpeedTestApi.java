/*
 * Fetches the speed-test server list on a new background thread and posts the answer to the main
 * thread. Both a thrown error and a null response become onFailed.
 */
package api;

import android.content.Context;
import android.os.Handler;

import callbacks.SpeedTestCallback;

import startup.ServerLoader;

/**
 * Asks the backend for the speed-test server lists ({"ping": [...], "download": [...], "upload": [...]}).
 */
public class SpeedTestApi {

    /**
     * Runs the request on its own thread; the callback runs on the main thread.
     */
    public static void fetchServers(Context context, SpeedTestCallback callback) {
        // The handler is built from the main looper on the calling thread, so the posted callback
        // runs on the main thread whichever thread calls this.
        Handler handler = new Handler(context.getMainLooper());
        new Thread(() -> {
            String response;
            try {
                response = ServerLoader.request("speedtest/servers", null);
            } catch (Exception e) {
                response = null;
            }
            // A final copy is needed because the lambda below can capture only an effectively
            // final variable.
            String result = response;
            handler.post(() -> {
                if (result == null) callback.onFailed();
                else callback.onSuccess(result);
            });
        }).start();
    }
}
