/*
 * Holds the progress of one animated property and turns it into a value. setProgress clamps the
 * progress, stores it and tells the listeners. getValue finds the keyframe that holds that
 * progress and eases the position inside it. It then either asks the value callback or hands the
 * eased fraction to the subclass's getValueAt. Changing the callback also notifies listeners, and
 * release drops both the callback and the listeners.
 */
package animation;

import androidx.annotation.Nullable;

import com.airbnb.lottie.value.Keyframe;

import java.util.ArrayList;
import java.util.List;

import com.airbnb.lottie.value.LottieValueCallback;

/**
 * A value animated by keyframes over the progress 0..1. A value callback, when set, gives the value
 * in place of the keyframes. Update listeners hear of each change of progress or callback.
 */
public abstract class BaseKeyframeAnimation<K, A> {

    public interface AnimationListener {
        void onValueChanged();
    }

    /**
     * Listeners are called in the order they were added; a listener added twice is kept twice and
     * called once per entry.
     */
    private final List<AnimationListener> listeners = new ArrayList<>(1);
    private final List<? extends Keyframe<K>> keyframes;
    protected float progress;
    @Nullable
    protected LottieValueCallback<A> valueCallback;

    BaseKeyframeAnimation(List<? extends Keyframe<K>> keyframes) {
        this.keyframes = keyframes;
    }

    public void addUpdateListener(AnimationListener listener) {
        listeners.add(listener);
    }

    void notifyListeners() {
        for (AnimationListener listener : listeners) {
            listener.onValueChanged();
        }
    }

    /**
     * Keeps the progress within 0 and the end of the last keyframe.
     */
    public void setProgress(float progress) {
        // Clamping comes first: if the last keyframe ends at 0.8, a request of 1.2 stores 0.8 and
        // a request of -0.3 stores 0. A repeat of the same clamped value notifies nobody.
        progress = Math.max(0f, Math.min(progress, getEndProgress()));
        if (progress != this.progress) {
            this.progress = progress;
            notifyListeners();
        }
    }

    public float getCurrentProgress() {
        return progress;
    }

    float getEndProgress() {
        // With no keyframes the end is 1, so the progress may range over 0..1.
        return keyframes.isEmpty() ? 1f : keyframes.get(keyframes.size() - 1).getEndProgress();
    }

    public void setValueCallback(@Nullable LottieValueCallback<A> valueCallback) {
        this.valueCallback = valueCallback;
        // Listeners hear of every call, even when the same callback is set again.
        notifyListeners();
    }

    /**
     * The value of the keyframe that holds the progress, eased by its interpolator.
     */
    @SuppressWarnings("unchecked")
    public A getValue() {
        // The search starts from the last keyframe, so a progress that no keyframe contains, such
        // as one past the end, still gets the last value. The loop then takes the first keyframe
        // that contains the progress.
        Keyframe<K> keyframe = keyframes.get(keyframes.size() - 1);
        for (Keyframe<K> k : keyframes) {
            if (k.containsProgress(progress)) {
                keyframe = k;
                break;
            }
        }
        // This is the fraction of the way through the keyframe: progress 0.5 in a keyframe from
        // 0.25 to 0.75 gives 0.5. A static keyframe gets 0 and skips the interpolator.
        float linear = keyframe.isStatic() ? 0f
                : (progress - keyframe.getStartProgress()) / (keyframe.getEndProgress() - keyframe.getStartProgress());
        float interpolated = keyframe.isStatic() ? 0f : keyframe.interpolator.getInterpolation(linear);
        if (valueCallback != null) {
            // The callback gets the keyframe's frames, with the start frame standing in for a
            // missing end frame. It also gets the start and end values cast to the value type, and
            // the linear, eased and overall progress.
            return valueCallback.getValueInternal(keyframe.startFrame,
                    keyframe.endFrame == null ? keyframe.startFrame : keyframe.endFrame,
                    (A) keyframe.startValue, (A) keyframe.endValue, linear, interpolated, progress);
        }
        return getValueAt(keyframe, interpolated);
    }

    /**
     * Receives the eased fraction within the keyframe, not the overall progress.
     */
    abstract A getValueAt(Keyframe<K> keyframe, float keyframeProgress);

    /**
     * Drops the value callback and the listeners.
     */
    public void release() {
        valueCallback = null;
        listeners.clear();
    }
}
