package soldevex.coroutine;

import kotlin.coroutines.Continuation;

/**
 * A continuation that can be cancelled.
 */
public interface CancellableContinuation<T> extends Continuation<T> {
}
