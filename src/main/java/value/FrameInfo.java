package value;

import com.airbnb.lottie.value.LottieFrameInfo;

/**
 * The frame details handed to a value callback: Lottie's LottieFrameInfo.
 */
public class FrameInfo<T> extends LottieFrameInfo<T> {
}
