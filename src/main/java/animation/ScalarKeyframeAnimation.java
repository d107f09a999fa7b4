/*
 * Interpolates a float in a straight line between each keyframe's start and end values, using the
 * eased fraction that the base class passes in.
 */
package animation;

import com.airbnb.lottie.value.Keyframe;

import java.util.List;

/**
 * A float that moves linearly between the start and end value of each keyframe.
 */
public class ScalarKeyframeAnimation extends BaseKeyframeAnimation<Float, Float> {

    public ScalarKeyframeAnimation(List<Keyframe<Float>> keyframes) {
        super(keyframes);
    }

    public float getFloatValue() {
        return getValue();
    }

    @Override
    Float getValueAt(Keyframe<Float> keyframe, float keyframeProgress) {
        // Start 10, end 20 and eased fraction 0.25 give 10 + 10 × 0.25 = 12.5.
        return keyframe.getStartValueFloat()
                + (keyframe.getEndValueFloat() - keyframe.getStartValueFloat()) * keyframeProgress;
    }
}
