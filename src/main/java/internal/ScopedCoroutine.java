/*
 * Abstract Continuation whose context comes from the caller's continuation. resumeWith converts
 * the raw result and passes it to the subclass's afterResume.
 */
package internal;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import soldevex.coroutine.CompletionKt;

/**
 * A coroutine that runs in its caller's scope and hands its outcome to the caller's continuation.
 */
public abstract class ScopedCoroutine<T> implements Continuation<T> {

    /**
     * The caller's continuation, set by whoever starts the coroutine.
     */
    public Continuation<T> continuation;

    @Override
    public CoroutineContext getContext() {
        // continuation must be set before the context is first asked for; otherwise this call
        // fails with a NullPointerException.
        return continuation.getContext();
    }

    /**
     * Turns the result into a completion state (a failure becomes CompletedExceptionally) and
     * hands it to afterResume.
     */
    @Override
    public void resumeWith(Object result) {
        afterResume(CompletionKt.withOnCancellation(result, null));
    }

    protected abstract void afterResume(Object state);
}
