/*
 * Resumes a wrapped continuation with the right thread context in place. Saved context pairs are
 * pushed per thread with pushThreadLocal. afterResume restores and clears them, converts the
 * completion state to a Result and installs the continuation's own context elements. It then
 * resumes the continuation and restores the previous elements afterward.
 */
package soldevex.coroutine;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.Pair;
import kotlin.TuplesKt;
import internal.ScopedCoroutine;
import internal.ThreadContext;

public final class ThreadLocalContinuation<T> extends ScopedCoroutine<T> {
    private final ThreadLocal<Pair<CoroutineContext, Object>> threadLocalContext = new ThreadLocal<>();
    /**
     * Volatile so a push on one thread is visible to afterResume on another, while the saved pair
     * stays per thread.
     */
    private volatile boolean threadLocalIsSet;

    // Returns true when the caller still has to restore the thread context itself.
    public final boolean checkThreadLocalAndClear() {
        // Once a pair was pushed and then removed on this thread, the method returns false and the
        // caller skips its own restore.
        boolean alreadyRestored = threadLocalIsSet && threadLocalContext.get() == null;
        threadLocalContext.remove();
        return !alreadyRestored;
    }

    public final void pushThreadLocal(CoroutineContext context, Object value) {
        threadLocalIsSet = true;
        threadLocalContext.set(TuplesKt.to(context, value));
    }

    @Override
    protected void afterResume(Object data) {
        if (threadLocalIsSet) {
            Pair<CoroutineContext, Object> tl = threadLocalContext.get();
            if (tl != null) {
                ThreadContext.restoreThreadContext(tl.getFirst(), tl.getSecond());
            }
            threadLocalContext.remove();
        }
        Object result = CompletionKt.recoverResult(data, this.continuation);

        Continuation<T> cont = this.continuation;
        CoroutineContext ctx = cont.getContext();
        ThreadLocalContinuation undispatchedCompletion = null;
        Object oldValue = ThreadContext.updateThreadContext(ctx, null);
        // A matching undispatched completion is looked up only when the context has thread
        // elements.
        if (oldValue != ThreadContext.NO_THREAD_ELEMENTS) {
            undispatchedCompletion = ContinuationContexts.updateUndispatchedCompletion(cont, ctx, oldValue);
        }
        try {
            this.continuation.resumeWith(result);
        } finally {
            if (undispatchedCompletion == null || undispatchedCompletion.checkThreadLocalAndClear()) {
                ThreadContext.restoreThreadContext(ctx, oldValue);
            }
        }
    }
}
