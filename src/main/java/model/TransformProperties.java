/*
 * Holds the nine animatable parts of a layer transform as final references, each of which can make
 * its own keyframe animation through createAnimation. It is built once through the constructor and
 * only read afterwards through the getters, which return the stored part or null.
 */
package model;

import android.graphics.PointF;

import com.airbnb.lottie.value.ScaleXY;

import animation.BaseKeyframeAnimation;

/**
 * The animated parts of a layer transform. Any part may be null.
 */
public class TransformProperties {

    /**
     * A part that makes a new keyframe animation of itself.
     */
    public interface AnimatableValue<K, A> {
        BaseKeyframeAnimation<K, A> createAnimation();
    }

    private final AnimatableValue<PointF, PointF> anchorPoint;
    /**
     * Only the animated value must be a PointF; the keyframe type is left open, so position can
     * come from any keyframe kind.
     */
    private final AnimatableValue<?, PointF> position;
    private final AnimatableValue<ScaleXY, ScaleXY> scale;
    private final AnimatableValue<Float, Float> rotation;
    /**
     * Opacity is an Integer animation, unlike the Float start and end opacity.
     */
    private final AnimatableValue<Integer, Integer> opacity;
    /**
     * Start and end opacity, like position, fix only the Float output and leave the keyframe type
     * open.
     */
    private final AnimatableValue<?, Float> startOpacity;
    private final AnimatableValue<?, Float> endOpacity;
    private final AnimatableValue<Float, Float> skew;
    private final AnimatableValue<Float, Float> skewAngle;

    /**
     * Arguments go in field order; any of them may be null, and the constructor checks none.
     */
    public TransformProperties(AnimatableValue<PointF, PointF> anchorPoint, AnimatableValue<?, PointF> position,
            AnimatableValue<ScaleXY, ScaleXY> scale, AnimatableValue<Float, Float> rotation,
            AnimatableValue<Integer, Integer> opacity, AnimatableValue<?, Float> startOpacity,
            AnimatableValue<?, Float> endOpacity, AnimatableValue<Float, Float> skew,
            AnimatableValue<Float, Float> skewAngle) {
        this.anchorPoint = anchorPoint;
        this.position = position;
        this.scale = scale;
        this.rotation = rotation;
        this.opacity = opacity;
        this.startOpacity = startOpacity;
        this.endOpacity = endOpacity;
        this.skew = skew;
        this.skewAngle = skewAngle;
    }

    public AnimatableValue<PointF, PointF> getAnchorPoint() {
        return anchorPoint;
    }

    public AnimatableValue<?, PointF> getPosition() {
        return position;
    }

    public AnimatableValue<ScaleXY, ScaleXY> getScale() {
        return scale;
    }

    public AnimatableValue<Float, Float> getRotation() {
        return rotation;
    }

    public AnimatableValue<Integer, Integer> getOpacity() {
        return opacity;
    }

    public AnimatableValue<?, Float> getStartOpacity() {
        return startOpacity;
    }

    public AnimatableValue<?, Float> getEndOpacity() {
        return endOpacity;
    }

    public AnimatableValue<Float, Float> getSkew() {
        return skew;
    }

    public AnimatableValue<Float, Float> getSkewAngle() {
        return skewAngle;
    }
}
