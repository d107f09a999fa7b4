// Stand-in for the pulse library's PulsingView (com.jackpocket.pulse): draws rings that grow and fade around a target view.
package com.jackpocket.pulse.layouts;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

public class PulsingView extends FrameLayout {
    private final PulseController controller = new PulseController();

    public PulsingView(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public PulseController getPulseController() {
        return controller;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (controller.draw(canvas)) postInvalidateOnAnimation();
    }

    public class PulseController {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private boolean fade;
        private int color = Color.WHITE;
        private long duration, lifespan = 1000, interval = 1000, start;
        private Interpolator alphaInterpolator = new LinearInterpolator(), scaleInterpolator = new LinearInterpolator();
        private View target;

        /** Whether rings fade as they grow. */
        public PulseController setFade(boolean fade) {
            this.fade = fade;
            return this;
        }

        /** Ring colour (RGB; full alpha is added). */
        public PulseController setColor(int color) {
            this.color = color | 0xFF000000;
            invalidate();
            return this;
        }

        /** Ring stroke width in px. */
        public PulseController setStrokeWidth(int width) {
            paint.setStrokeWidth(width);
            return this;
        }

        /** How long pulsing goes on, in ms. */
        public PulseController setDuration(long duration) {
            this.duration = duration;
            return this;
        }

        /** How long one ring lives, in ms. */
        public PulseController setLifespan(long lifespan) {
            this.lifespan = lifespan;
            return this;
        }

        /** Time between two rings, in ms. */
        public PulseController setInterval(long interval) {
            this.interval = interval;
            return this;
        }

        public PulseController setAlphaInterpolator(Interpolator alphaInterpolator) {
            this.alphaInterpolator = alphaInterpolator;
            return this;
        }

        public PulseController setScaleInterpolator(Interpolator scaleInterpolator) {
            this.scaleInterpolator = scaleInterpolator;
            return this;
        }

        /** Starts pulsing around the view, which shares this view's parent. */
        public void start(Activity activity, View target) {
            this.target = target;
            start = System.currentTimeMillis();
            paint.setStyle(Paint.Style.STROKE);
            invalidate();
        }

        /** Draws the living rings; true while pulsing goes on. */
        boolean draw(Canvas canvas) {
            long age = System.currentTimeMillis() - start;
            if (target == null || age > duration + lifespan) return false;
            float x = target.getLeft() + target.getWidth() / 2f, y = target.getTop() + target.getHeight() / 2f;
            for (long born = Math.max(0, (age - lifespan) / interval * interval); born <= Math.min(age, duration); born += interval) {
                float f = (age - born) / (float) lifespan;
                if (f >= 1) continue;
                paint.setColor(color);
                if (fade) paint.setAlpha((int) (255 * (1 - alphaInterpolator.getInterpolation(f))));
                canvas.drawCircle(x, y, target.getWidth() / 2f * (1 + 3 * scaleInterpolator.getInterpolation(f)), paint);
            }
            return true;
        }
    }
}
