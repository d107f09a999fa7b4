/*
 * A stateless helper that searches a continuation's caller chain for the first
 * ThreadLocalContinuation and records the thread context on it.
 */
package soldevex.coroutine;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.jvm.internal.CoroutineStackFrame;

public final class ContinuationContexts {

    private ContinuationContexts() {
    }

    /**
     * Walks up the caller frames of the continuation to a ThreadLocalContinuation and hands it the
     * old thread context, so that it restores the context when it resumes. Returns it, or null
     * when there is none.
     */
    public static ThreadLocalContinuation<?> updateUndispatchedCompletion(Continuation<?> cont, CoroutineContext context, Object oldValue) {
        Object frame = cont;
        while (frame != null) {
            if (frame instanceof ThreadLocalContinuation) {
                ((ThreadLocalContinuation<?>) frame).pushThreadLocal(context, oldValue);
                return (ThreadLocalContinuation<?>) frame;
            }
            // The walk ends at a frame that is not a CoroutineStackFrame or has no caller, so only
            // the nearest ThreadLocalContinuation is updated.
            frame = frame instanceof CoroutineStackFrame ? ((CoroutineStackFrame) frame).getCallerFrame() : null;
        }
        return null;
    }
}
