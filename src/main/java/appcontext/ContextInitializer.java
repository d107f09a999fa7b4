/*
 * Startup hook that passes the context to PrefsStore, so the preference store is ready before
 * other code reads it.
 */
package appcontext;

import android.content.Context;

import util.PrefsStore;

public class ContextInitializer {
    /**
     * Hands the app's context to the stores; SApplication calls this at start.
     */
    public static void init(Context context) {
        PrefsStore.init(context);
    }
}
