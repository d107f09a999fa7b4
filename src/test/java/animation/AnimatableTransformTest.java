/*
 * Tests AnimatableTransform against hand-built parts. Each part is a StaticKeyframeAnimation whose
 * value comes from a fixed LottieValueCallback, so the matrix can be checked with known numbers.
 * It covers how the matrix composes the parts, how value callbacks replace or create parts, how
 * progress is passed on, and how parts are handed to a layer and wired to listeners.
 */
package animation;

import static org.junit.Assert.*;

import android.graphics.PointF;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.value.Keyframe;
import com.airbnb.lottie.value.ScaleXY;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import layer.BaseLayer;
import model.TransformProperties;
import model.TransformProperties.AnimatableValue;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import com.airbnb.lottie.value.LottieValueCallback;

@RunWith(RobolectricTestRunner.class)
public class AnimatableTransformTest {
    /**
     * With anchor (10,0), position (100,0) and scale 2, the point (10,0) maps to (100,0):
     * subtracting the anchor gives 0, scaling keeps 0, and adding the position gives 100.
     */
    private final StaticKeyframeAnimation<PointF, PointF> anchor = part(new PointF(10, 0));
    private final StaticKeyframeAnimation<PointF, PointF> position = part(new PointF(100, 0));
    private final StaticKeyframeAnimation<ScaleXY, ScaleXY> scale = part(new ScaleXY(2, 2));
    /**
     * A single keyframe at 0 degrees, so rotation adds nothing to either matrix.
     */
    private final ScalarKeyframeAnimation rotation = scalar();
    private final List<BaseKeyframeAnimation<?, ?>> parts = Arrays.asList(anchor, position, scale, rotation);

    /**
     * setValue makes the callback return this value whatever the frame is.
     */
    private static <T> LottieValueCallback<T> fixed(T value) {
        LottieValueCallback<T> callback = new LottieValueCallback<>();
        callback.setValue(value);
        return callback;
    }

    private static <T> StaticKeyframeAnimation<T, T> part(T value) {
        // The callback's value wins over the second argument; the first test checks that 3 from
        // the callback beats the 1 passed here.
        return new StaticKeyframeAnimation<>(fixed(value), value);
    }

    private static ScalarKeyframeAnimation scalar() {
        return new ScalarKeyframeAnimation(Collections.singletonList(new Keyframe<>(0f)));
    }

    private static AnimatableTransform transform(AnimatableValue<PointF, PointF> anchor, AnimatableValue<PointF, PointF> position,
            AnimatableValue<ScaleXY, ScaleXY> scale, AnimatableValue<Float, Float> rotation) {
        // Only anchor, position, scale and rotation are given; the other five property slots are
        // null.
        return new AnimatableTransform(new TransformProperties(anchor, position, scale, rotation, null, null, null, null, null));
    }

    private static float[] map(AnimatableTransform transform, float x, float y) {
        float[] point = {x, y};
        // mapPoints overwrites the array in place with the transformed x and y.
        transform.getMatrix().mapPoints(point);
        return point;
    }

    @Test
    public void staticAnimationGivesItsCallbacksValue() {
        assertEquals(3f, new StaticKeyframeAnimation<Float, Float>(fixed(3f), 1f).getValue(), 0f);
    }

    @Test
    public void matrixComposesThePartsAndScalesThemByProgress() {
        AnimatableTransform transform = transform(() -> anchor, () -> position, () -> scale, () -> rotation);
        assertArrayEquals(new float[] {100, 0}, map(transform, 10, 0), 1e-4f);

        // Overrides the scale part's value with 4 through a value callback.
        transform.applyValueCallback(LottieProperty.TRANSFORM_SCALE, fixed(new ScaleXY(4, 4)));
        float[] point = {1, 0};
        // The expected 52 matches position 100 × 0.5 = 50, plus x = 1 scaled by 4^0.5 = 2. At 0
        // degrees the anchor does not shift the point.
        transform.getMatrixForProgress(0.5f).mapPoints(point);
        assertArrayEquals(new float[] {52, 0}, point, 1e-4f);
    }

    @Test
    public void valueCallbacksSetOrCreateParts() {
        // All four parts are null, so each callback below must create its part.
        AnimatableTransform bare = transform(null, null, null, null);
        assertTrue(bare.applyValueCallback(LottieProperty.TRANSFORM_ANCHOR_POINT, fixed(new PointF(10, 0))));
        assertTrue(bare.applyValueCallback(LottieProperty.TRANSFORM_POSITION, fixed(new PointF(100, 0))));
        assertTrue(bare.applyValueCallback(LottieProperty.TRANSFORM_SCALE, fixed(new ScaleXY(2, 2))));
        assertArrayEquals(new float[] {100, 0}, map(bare, 10, 0), 1e-4f);
        // On this bare transform only the four whole-part properties are accepted; split position,
        // skew and unknown keys return false.
        assertFalse(bare.applyValueCallback(LottieProperty.TRANSFORM_POSITION_X, fixed(7f)));
        assertFalse(bare.applyValueCallback(LottieProperty.TRANSFORM_SKEW, fixed(7f)));
        // An unrecognised key with a null callback also returns false rather than throwing.
        assertFalse(bare.applyValueCallback("other", null));
    }

    @Test
    public void progressLayerAndListenersReachEveryPresentPart() {
        AnimatableTransform transform = transform(() -> anchor, () -> position, () -> scale, () -> rotation);
        // setProgress must pass the same progress to every part that is present.
        transform.setProgress(0.25f);
        for (BaseKeyframeAnimation<?, ?> part : parts) {
            assertEquals(0.25f, part.getCurrentProgress(), 0f);
        }

        List<BaseKeyframeAnimation<?, ?>> added = new ArrayList<>();
        transform.addAnimationsToLayer(new BaseLayer() {
            @Override
            public void addAnimation(BaseKeyframeAnimation<?, ?> animation) {
                added.add(animation);
            }
        });
        HashSet<Object> expected = new HashSet<>(parts);
        // addAnimationsToLayer also passes absent parts as null, so the layer receives the four
        // parts plus null.
        expected.add(null);
        assertEquals(expected, new HashSet<>(added));

        int[] heard = {0};
        // One shared listener. Each part's notifyListeners must raise the count by exactly one,
        // which proves the listener was registered once on every part.
        transform.setListeners(() -> heard[0]++);
        for (int i = 0; i < parts.size(); i++) {
            parts.get(i).notifyListeners();
            assertEquals(i + 1, heard[0]);
        }
    }
}
