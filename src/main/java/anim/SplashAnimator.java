/*
 * Hides the activity's content view and fades it to full opacity over 1.5 seconds, then runs the
 * given callback. Call start after the layout is set, since start looks the content view up at
 * that moment.
 */
package anim;

import android.app.Activity;
import android.view.View;

/**
 * Fades the splash screen in, then calls back on the main thread.
 */
public class SplashAnimator {
    private static final long DURATION = 1500;

    private final Activity activity;
    private final Runnable onFinished;

    public SplashAnimator(Activity activity, Runnable onFinished) {
        this.activity = activity;
        this.onFinished = onFinished;
    }

    public void start() {
        View content = activity.findViewById(android.R.id.content);
        content.setAlpha(0f);
        content.animate().alpha(1f).setDuration(DURATION).withEndAction(onFinished).start();
    }
}
