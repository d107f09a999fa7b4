/*
 * Holds one keyframe animation for each transform component (anchor point, position, scale,
 * rotation, opacity, start and end opacity, skew, skew angle) built from TransformProperties, and
 * combines their current values into one Matrix. A layer registers the animations with
 * addAnimationsToLayer and setListeners, advances them with setProgress, and then reads getMatrix
 * or the opacity getters. applyValueCallback lets callers override a component, and creates a
 * static animation when that component was absent. getMatrix and getMatrixForProgress both reset
 * and return the same transformMatrix object, so a caller that keeps a result must copy it before
 * the next call.
 */
package animation;

import android.graphics.Matrix;
import android.graphics.PointF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieProperty;

import java.util.Collections;

import layer.BaseLayer;
import model.TransformProperties;
import com.airbnb.lottie.value.Keyframe;
import com.airbnb.lottie.value.ScaleXY;
import com.airbnb.lottie.value.LottieValueCallback;

public class AnimatableTransform {
  @NonNull
  private BaseKeyframeAnimation<PointF, PointF> anchorPoint;
  @NonNull
  private BaseKeyframeAnimation<?, PointF> position;
  @NonNull
  private BaseKeyframeAnimation<ScaleXY, ScaleXY> scale;
  @NonNull
  private BaseKeyframeAnimation<Float, Float> rotation;
  @NonNull
  private BaseKeyframeAnimation<Integer, Integer> opacity;
  @Nullable
  private BaseKeyframeAnimation<?, Float> startOpacity;
  @Nullable
  private BaseKeyframeAnimation<?, Float> endOpacity;
  @Nullable
  private ScalarKeyframeAnimation skew;
  @Nullable
  private ScalarKeyframeAnimation skewAngle;

  /**
   * Reused by both matrix builders and reset at the start of each call, so a returned matrix is
   * overwritten by the next build.
   */
  private final Matrix transformMatrix = new Matrix();

  /**
   * Scratch matrices and a nine-float buffer for the skew composition. They are allocated only
   * when the properties carry a skew and are null otherwise.
   */
  private final Matrix skewMatrixA;
  private final Matrix skewMatrixB;
  private final Matrix skewMatrixC;
  private final float[] matrixValues;

  /**
   * A component becomes an animation only when its property is present. Absent ones stay null and
   * are passed over by the null checks in the other methods. Skew and skew angle are cast to
   * ScalarKeyframeAnimation because getMatrix reads them through getFloatValue.
   */
  public AnimatableTransform(TransformProperties properties) {
    anchorPoint = properties.getAnchorPoint() == null ? null : properties.getAnchorPoint().createAnimation();
    position = properties.getPosition() == null ? null : properties.getPosition().createAnimation();
    scale = properties.getScale() == null ? null : properties.getScale().createAnimation();
    rotation = properties.getRotation() == null ? null : properties.getRotation().createAnimation();
    skew = properties.getSkew() == null
        ? null
        : (ScalarKeyframeAnimation) (properties.getSkew().createAnimation());
    // The scratch buffers depend on skew alone, because getMatrix reads skewAngle only inside its
    // skew branch.
    if (skew != null) {
      skewMatrixA = new Matrix();
      skewMatrixB = new Matrix();
      skewMatrixC = new Matrix();
      matrixValues = new float[9];
    } else {
      skewMatrixA = null;
      skewMatrixB = null;
      skewMatrixC = null;
      matrixValues = null;
    }
    skewAngle = properties.getSkewAngle() == null
        ? null
        : (ScalarKeyframeAnimation) (properties.getSkewAngle().createAnimation());
    // Without an opacity property the field keeps Java's default null, the same result as the
    // explicit null branches below.
    if (properties.getOpacity() != null) {
      opacity = properties.getOpacity().createAnimation();
    }
    if (properties.getStartOpacity() != null) {
      startOpacity = properties.getStartOpacity().createAnimation();
    } else {
      startOpacity = null;
    }
    if (properties.getEndOpacity() != null) {
      endOpacity = properties.getEndOpacity().createAnimation();
    } else {
      endOpacity = null;
    }
  }

  /**
   * Zeroes all nine cells so that each skew matrix starts from a blank 3x3 before its few nonzero
   * cells are set.
   */
  private void resetMatrixValues() {
    for (int i = 0; i < 9; i++) {
      matrixValues[i] = 0;
    }
  }

  /**
   * Passes all nine fields to the layer in a fixed order, without the null checks that
   * setListeners uses.
   */
  public void addAnimationsToLayer(BaseLayer layer) {
    layer.addAnimation(opacity);
    layer.addAnimation(startOpacity);
    layer.addAnimation(endOpacity);
    layer.addAnimation(anchorPoint);
    layer.addAnimation(position);
    layer.addAnimation(scale);
    layer.addAnimation(rotation);
    layer.addAnimation(skew);
    layer.addAnimation(skewAngle);
  }

  /**
   * Attaches the same listener to every non-null component, so a value change in any of them
   * reaches that one listener.
   */
  public void setListeners(BaseKeyframeAnimation.AnimationListener listener) {
    if (opacity != null) {
      opacity.addUpdateListener(listener);
    }
    if (startOpacity != null) {
      startOpacity.addUpdateListener(listener);
    }
    if (endOpacity != null) {
      endOpacity.addUpdateListener(listener);
    }
    if (anchorPoint != null) {
      anchorPoint.addUpdateListener(listener);
    }
    if (position != null) {
      position.addUpdateListener(listener);
    }
    if (scale != null) {
      scale.addUpdateListener(listener);
    }
    if (rotation != null) {
      rotation.addUpdateListener(listener);
    }
    if (skew != null) {
      skew.addUpdateListener(listener);
    }
    if (skewAngle != null) {
      skewAngle.addUpdateListener(listener);
    }
  }

  /**
   * Applies the callback to the transform property it targets; returns false if none matches.
   */
  public <T> boolean applyValueCallback(T property, @Nullable LottieValueCallback<T> callback) {
    // Properties are matched by reference against the LottieProperty constants.
    // TRANSFORM_POSITION_X and _Y are handled only when position is a SplitPositionAnimation; for
    // any other position they reach the final else and return false.
    if (property == LottieProperty.TRANSFORM_ANCHOR_POINT) {
      if (anchorPoint == null) {
        // With no animation for this component, a StaticKeyframeAnimation wraps the callback
        // around a default value (a new PointF here), so the callback alone supplies the value.
        anchorPoint = new StaticKeyframeAnimation<>((LottieValueCallback<PointF>) callback, new PointF());
      } else {
        anchorPoint.setValueCallback((LottieValueCallback<PointF>) callback);
      }
    } else if (property == LottieProperty.TRANSFORM_POSITION) {
      if (position == null) {
        position = new StaticKeyframeAnimation<>((LottieValueCallback<PointF>) callback, new PointF());
      } else {
        position.setValueCallback((LottieValueCallback<PointF>) callback);
      }
    } else if (property == LottieProperty.TRANSFORM_POSITION_X && position instanceof SplitPositionAnimation) {
      ((SplitPositionAnimation) position).setXValueCallback((LottieValueCallback) callback);
    } else if (property == LottieProperty.TRANSFORM_POSITION_Y && position instanceof SplitPositionAnimation) {
      ((SplitPositionAnimation) position).setYValueCallback((LottieValueCallback) callback);
    } else if (property == LottieProperty.TRANSFORM_SCALE) {
      if (scale == null) {
        scale = new StaticKeyframeAnimation<>((LottieValueCallback<ScaleXY>) callback, new ScaleXY());
      } else {
        scale.setValueCallback((LottieValueCallback<ScaleXY>) callback);
      }
    } else if (property == LottieProperty.TRANSFORM_ROTATION) {
      if (rotation == null) {
        // The defaults are 0 degrees for a created rotation and 100 for a created opacity.
        rotation = new StaticKeyframeAnimation<>((LottieValueCallback<Float>) callback, 0f);
      } else {
        rotation.setValueCallback((LottieValueCallback<Float>) callback);
      }
    } else if (property == LottieProperty.TRANSFORM_OPACITY) {
      if (opacity == null) {
        opacity = new StaticKeyframeAnimation<>((LottieValueCallback<Integer>) callback, 100);
      } else {
        opacity.setValueCallback((LottieValueCallback<Integer>) callback);
      }
    } else if (property == LottieProperty.TRANSFORM_START_OPACITY && startOpacity != null) {
      // This branch is entered only when startOpacity is non-null, because the condition above
      // requires it, so the existing animation takes the callback. A null startOpacity, and
      // likewise a null endOpacity, skew or skewAngle below, goes to the final else.
      if (startOpacity == null) {
        startOpacity = new StaticKeyframeAnimation(callback, 100);
      } else {
        startOpacity.setValueCallback((LottieValueCallback<Float>) callback);
      }
    } else if (property == LottieProperty.TRANSFORM_END_OPACITY && endOpacity != null) {
      if (endOpacity == null) {
        endOpacity = new StaticKeyframeAnimation(callback, 100);
      } else {
        endOpacity.setValueCallback((LottieValueCallback<Float>) callback);
      }
    } else if (property == LottieProperty.TRANSFORM_SKEW && skew != null) {
      if (skew == null) {
        skew = new ScalarKeyframeAnimation(Collections.singletonList(new Keyframe<>(0f)));
      }
      // The callback replaces the skew value source on the existing scalar animation.
      skew.setValueCallback((LottieValueCallback<Float>) callback);
    } else if (property == LottieProperty.TRANSFORM_SKEW_ANGLE && skewAngle != null) {
      if (skewAngle == null) {
        skewAngle = new ScalarKeyframeAnimation(Collections.singletonList(new Keyframe<>(0f)));
      }
      skewAngle.setValueCallback((LottieValueCallback<Float>) callback);
    } else {
      // Unmatched properties, and guarded properties whose animation is missing, report false.
      return false;
    }
    return true;
  }

  /**
   * Builds the transform matrix from the current animation values.
   */
  public Matrix getMatrix() {
    // Each step pre-multiplies, so the steps act on a point in reverse order: the anchor offset
    // first, then scale, skew, rotation, and position last.
    transformMatrix.reset();
    if (position != null) {
      PointF position = this.position.getValue();
      // A zero offset here, and zero rotation or unit scale below, is skipped because it would
      // leave the matrix unchanged.
      if (position.x != 0f || position.y != 0f) {
        transformMatrix.preTranslate(position.x, position.y);
      }
    }
    if (rotation != null) {
      float rotationFloat;
      // A static override gives its value through getValue, while a keyframed rotation is cast to
      // ScalarKeyframeAnimation and read through getFloatValue.
      if (rotation instanceof StaticKeyframeAnimation) {
        rotationFloat = rotation.getValue();
      } else {
        rotationFloat = ((ScalarKeyframeAnimation) rotation).getFloatValue();
      }
      if (rotationFloat != 0f) {
        transformMatrix.preRotate(rotationFloat);
      }
    }
    if (skew != null) {
      // Without a skew angle, cos is 0 and sin is 1, the values for 90 degrees. With an angle,
      // both use 90 minus the angle: an angle of 30 gives cos 60° = 0.5 and sin 60° ≈ 0.866.
      float angle = skewAngle == null ? 0 : skewAngle.getFloatValue();
      float mCos = skewAngle == null ? 0 : (float) Math.cos(Math.toRadians(-angle + 90.0F));
      float mSin = skewAngle == null ? 1 : (float) Math.sin(Math.toRadians(-angle + 90.0F));
      // The shear factor is the tangent of the skew in degrees, so a skew of 45 gives 1.
      float aTan = (float) Math.tan(Math.toRadians(skew.getFloatValue()));

      // Skew is built as: rotate by the skew angle, shear, rotate back.
      resetMatrixValues();
      // Matrix A puts cos on the diagonal and ±sin off it, a rotation. Matrix C below swaps the
      // sin signs, which undoes A.
      matrixValues[Matrix.MSCALE_X] = mCos;
      matrixValues[Matrix.MSKEW_X] = mSin;
      matrixValues[Matrix.MSKEW_Y] = -mSin;
      matrixValues[Matrix.MSCALE_Y] = mCos;
      // Matrix.setValues reads the nine floats in row-major order. MPERSP_2 = 1 with the other
      // perspective cells at zero keeps the matrix affine.
      matrixValues[Matrix.MPERSP_2] = 1;

      skewMatrixA.setValues(matrixValues);

      resetMatrixValues();
      matrixValues[Matrix.MSCALE_X] = 1;
      // Only MSKEW_Y carries the shear, so y' = x·tan(skew) + y and x is left unchanged.
      matrixValues[Matrix.MSKEW_Y] = aTan;
      matrixValues[Matrix.MSCALE_Y] = 1;
      matrixValues[Matrix.MPERSP_2] = 1;

      skewMatrixB.setValues(matrixValues);

      resetMatrixValues();
      matrixValues[Matrix.MSCALE_X] = mCos;
      matrixValues[Matrix.MSKEW_X] = -mSin;
      matrixValues[Matrix.MSKEW_Y] = mSin;
      matrixValues[Matrix.MSCALE_Y] = mCos;
      matrixValues[Matrix.MPERSP_2] = 1;

      skewMatrixC.setValues(matrixValues);

      // B becomes B·A and then C becomes C·B·A. A point is therefore rotated by A, sheared by B
      // and rotated back by C before the product is pre-concatenated into the transform.
      skewMatrixB.preConcat(skewMatrixA);
      skewMatrixC.preConcat(skewMatrixB);
      transformMatrix.preConcat(skewMatrixC);
    }
    if (scale != null) {
      ScaleXY scale = this.scale.getValue();
      if (scale.getScaleX() != 1f || scale.getScaleY() != 1f) {
        transformMatrix.preScale(scale.getScaleX(), scale.getScaleY());
      }
    }
    if (anchorPoint != null) {
      PointF anchorPoint = this.anchorPoint.getValue();
      if (anchorPoint.x != 0f || anchorPoint.y != 0f) {
        // The negated anchor moves the anchor to the origin, so scale, skew and rotation pivot
        // around it.
        transformMatrix.preTranslate(-anchorPoint.x, -anchorPoint.y);
      }
    }
    return transformMatrix;
  }

  /**
   * Builds a partial transform with each component scaled by progress: position linearly, scale
   * geometrically through pow, and rotation linearly around the anchor point. Skew and the
   * separate anchor translation are left out. Progress 0 gives the identity because pow(s, 0) = 1.
   * With progress 0.5, a scale of 4 becomes 2. The animations' own progress is not changed; their
   * current values are read as they are.
   */
  public Matrix getMatrixForProgress(float progress) {
    PointF position = this.position == null ? null : this.position.getValue();
    ScaleXY scale = this.scale == null ? null : this.scale.getValue();
    transformMatrix.reset();
    if (position != null) {
      transformMatrix.preTranslate(position.x * progress, position.y * progress);
    }
    if (scale != null) {
      transformMatrix.preScale(
          (float) Math.pow(scale.getScaleX(), progress), (float) Math.pow(scale.getScaleY(), progress));
    }
    if (rotation != null) {
      float rotation = this.rotation.getValue();
      // Rotation pivots on the anchor point here, instead of using the separate anchor translation
      // that getMatrix applies.
      PointF anchorPoint = this.anchorPoint == null ? null : this.anchorPoint.getValue();
      transformMatrix.preRotate(
          rotation * progress,
          anchorPoint == null ? 0 : anchorPoint.x,
          anchorPoint == null ? 0 : anchorPoint.y);
    }
    return transformMatrix;
  }

  /**
   * Null when the properties had no opacity and no TRANSFORM_OPACITY callback has been applied.
   */
  @Nullable
  public BaseKeyframeAnimation<?, Integer> getOpacity() {
    return opacity;
  }

  @Nullable
  public BaseKeyframeAnimation<?, Float> getStartOpacity() {
    return startOpacity;
  }

  @Nullable
  public BaseKeyframeAnimation<?, Float> getEndOpacity() {
    return endOpacity;
  }

  /**
   * Forwards the same progress to every non-null component, and getMatrix and the opacity getters
   * return the values that result.
   */
  public void setProgress(float progress) {
    if (opacity != null) {
      opacity.setProgress(progress);
    }
    if (startOpacity != null) {
      startOpacity.setProgress(progress);
    }
    if (endOpacity != null) {
      endOpacity.setProgress(progress);
    }
    if (anchorPoint != null) {
      anchorPoint.setProgress(progress);
    }
    if (position != null) {
      position.setProgress(progress);
    }
    if (scale != null) {
      scale.setProgress(progress);
    }
    if (rotation != null) {
      rotation.setProgress(progress);
    }
    if (skew != null) {
      skew.setProgress(progress);
    }
    if (skewAngle != null) {
      skewAngle.setProgress(progress);
    }
  }
}
