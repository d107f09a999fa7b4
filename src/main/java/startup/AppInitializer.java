/*
 * Keeps the application context in a static field for code that has no context at hand, and starts
 * Firebase with it. init must run before getContext, ServerLoader.getBaseUrl or anything else that
 * reads the context, because getContext returns null until then. Feedback submission reuses
 * ServerLoader's single executor, so it queues behind any load or registration already submitted.
 */
package startup;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import callbacks.SubmitCallback;

import com.google.firebase.FirebaseApp;

/**
 * Holds the app's context for code that has none at hand.
 */
public class AppInitializer {
    private static Context context;

    public static void init(Context ctx) {
        // The application context is stored rather than ctx itself, so an activity passed in is
        // not held by the static field.
        context = ctx.getApplicationContext();
        // The app starts Firebase itself, not through the init provider of its library
        FirebaseApp.initializeApp(context);
    }

    public static Context getContext() {
        return context;
    }

    /**
     * Posts the feedback JSON to the backend's feedback endpoint in the background; the callback
     * hears the outcome on the main thread.
     */
    public static void submitFeedback(String json, SubmitCallback callback) {
        Handler handler = new Handler(Looper.getMainLooper());
        ServerLoader.executor.execute(() -> {
            try {
                ServerLoader.request("feedback", json);
                handler.post(callback::onSuccess);
            } catch (Exception e) {
                // Any exception from request, including an unreachable backend, reaches onFail.
                handler.post(callback::onFail);
            }
        });
    }
}
