/*
 * Collects the keyframe animations of one layer in the order they are added. The list is private
 * and only grows.
 */
package layer;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import animation.BaseKeyframeAnimation;

/**
 * A layer of the animation, holding the keyframe animations that drive it.
 */
public class BaseLayer {
    private final List<BaseKeyframeAnimation<?, ?>> animations = new ArrayList<>();

    /**
     * A null animation (a part the layer lacks) is skipped.
     */
    public void addAnimation(@Nullable BaseKeyframeAnimation<?, ?> newAnimation) {
        if (newAnimation != null) {
            animations.add(newAnimation);
        }
    }
}
