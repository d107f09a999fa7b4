package value;

import com.airbnb.lottie.value.LottieValueCallback;

/**
 * The value callback of the animations: Lottie's LottieValueCallback.
 */
public class ValueCallback<T> extends LottieValueCallback<T> {
}
