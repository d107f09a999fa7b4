/*
 * Keyframe-less animation whose value comes entirely from its value callback, which is handed a
 * fixed default value. setProgress only stores the progress, and the end progress is fixed at 1.
 */
package animation;

import androidx.annotation.Nullable;

import java.util.Collections;

import com.airbnb.lottie.value.LottieFrameInfo;
import com.airbnb.lottie.value.Keyframe;
import com.airbnb.lottie.value.LottieValueCallback;

public class StaticKeyframeAnimation<K, A> extends BaseKeyframeAnimation<K, A> {
  private final A value;
  private final LottieFrameInfo<A> frameInfo = new LottieFrameInfo<>();

  public StaticKeyframeAnimation(LottieValueCallback<A> valueCallback) {
    this(valueCallback, null);
  }

  public StaticKeyframeAnimation(LottieValueCallback<A> valueCallback, @Nullable A value) {
    super(Collections.<Keyframe<K>>emptyList());
    setValueCallback(valueCallback);
    this.value = value;
  }

  @Override
  public void setProgress(float progress) {
    this.progress = progress;
  }

  @Override
  float getEndProgress() {
    return 1f;
  }

  @Override
  public A getValue() {
    // Frames are passed as 0, the default is passed as both start and end value, and the current
    // progress fills all three progress slots, so the callback sees a constant interpolation.
    return valueCallback.getValueInternal(
        0f,
        0f,
        value,
        value,
        getCurrentProgress(),
        getCurrentProgress(),
        getCurrentProgress());
  }

  @Override
  A getValueAt(Keyframe<K> keyframe, float keyframeProgress) {
    return getValue();
  }

  @Override
  public void release() {
    // Releases through the base class only when a value callback is set.
    if (valueCallback != null) {
      super.release();
    }
  }
}
