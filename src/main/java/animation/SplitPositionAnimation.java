/*
 * Builds a point from two separate float animations. Progress goes to both, and getValue reads
 * each one; this object's own value callback, if set, then replaces the point. Its own keyframe
 * list is empty, so the base class's keyframe search is never used here.
 */
package animation;

import android.graphics.PointF;

import androidx.annotation.Nullable;

import com.airbnb.lottie.value.Keyframe;

import java.util.Collections;

import com.airbnb.lottie.value.LottieValueCallback;

/**
 * A position whose x and y are animated apart, each by its own animation.
 */
public class SplitPositionAnimation extends BaseKeyframeAnimation<PointF, PointF> {
    private final BaseKeyframeAnimation<Float, Float> x;
    private final BaseKeyframeAnimation<Float, Float> y;

    public SplitPositionAnimation(BaseKeyframeAnimation<Float, Float> x, BaseKeyframeAnimation<Float, Float> y) {
        super(Collections.<Keyframe<PointF>>emptyList());
        this.x = x;
        this.y = y;
    }

    /**
     * Sets the callback on x alone, so x notifies its own listeners, not this object's.
     */
    public void setXValueCallback(@Nullable LottieValueCallback<Float> callback) {
        x.setValueCallback(callback);
    }

    public void setYValueCallback(@Nullable LottieValueCallback<Float> callback) {
        y.setValueCallback(callback);
    }

    @Override
    public void setProgress(float progress) {
        // Each axis clamps the progress to its own keyframes. The raw value is stored here, and
        // listeners are told on every call, even when nothing moved.
        x.setProgress(progress);
        y.setProgress(progress);
        this.progress = progress;
        notifyListeners();
    }

    @Override
    public PointF getValue() {
        PointF point = new PointF(x.getValue(), y.getValue());
        // The callback sees the point as both the start and end value, with frames 0 and the
        // overall progress in all three progress slots.
        return valueCallback == null ? point
                : valueCallback.getValueInternal(0f, 0f, point, point, progress, progress, progress);
    }

    @Override
    PointF getValueAt(Keyframe<PointF> keyframe, float keyframeProgress) {
        // Ignores the keyframe, which this class never has, and returns the combined point.
        return getValue();
    }
}
