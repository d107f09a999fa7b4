/*
 * Runs a subclass's doInBackground on a shared thread pool and posts the outcome back through a
 * Handler on the main looper. running is set on execute and cleared on the main thread just before
 * the callback hears the outcome, so isRunning stays true until delivery. The callback is read at
 * delivery time, not at execute, so it may be set or replaced while the work runs. A null callback
 * drops the outcome.
 */
package tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs doInBackground on a worker thread and hands its outcome to the callback on the main thread.
 */
public abstract class AsyncTaskRunner {
    /**
     * A cached pool reuses idle threads or starts new ones, so several tasks can run at the same
     * time.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile boolean running;
    /**
     * Read on the main thread when the outcome is delivered.
     */
    private Callback callback;

    public interface Callback {
        void onSuccess(Object result);

        void onError();

        void onCancelled();
    }

    /** The work; runs on the worker thread. */
    public abstract Object doInBackground();

    /** True from execute until the callback has been told the outcome. */
    public boolean isRunning() {
        return running;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Starts the work. The callback hears onSuccess with its result, or onError when it throws.
     */
    public void execute() {
        running = true;
        executor.execute(() -> {
            Object result = null;
            boolean failed = false;
            try {
                result = doInBackground();
            } catch (RuntimeException e) {
                failed = true;
            }
            // Copied into final locals because the posted lambda needs effectively final values.
            final Object out = result;
            final boolean error = failed;
            handler.post(() -> {
                // Cleared before the callback runs, so a callback that calls isRunning already
                // sees false.
                running = false;
                if (callback == null) return;
                if (error) callback.onError();
                else callback.onSuccess(out);
            });
        });
    }
}
