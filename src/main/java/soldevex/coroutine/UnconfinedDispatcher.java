/*
 * Dispatcher whose isDispatchNeeded returns false for every context. A dispatch call succeeds only
 * when the context holds a YieldContext, whose flag it sets. All other dispatch calls throw
 * UnsupportedOperationException, and this class never runs the runnable.
 */
package soldevex.coroutine;

import kotlin.coroutines.CoroutineContext;

public final class UnconfinedDispatcher extends Dispatcher {
    public static final UnconfinedDispatcher INSTANCE = new UnconfinedDispatcher();

    private UnconfinedDispatcher() {
    }

    // Only a yield context may dispatch here; it is just marked instead of scheduling the block.
    @Override
    public void dispatch(CoroutineContext context, Runnable runnable) {
        YieldContext yieldContext = context.get(YieldContext.KEY);
        if (yieldContext != null) {
            yieldContext.dispatcherWasUnconfined = true;
            return;
        }
        throw new UnsupportedOperationException("Dispatchers.Unconfined.dispatch function can only be used by the yield function. If you wrap Unconfined dispatcher in your code, make sure you properly delegate isDispatchNeeded and dispatch calls.");
    }

    @Override
    public boolean isDispatchNeeded(CoroutineContext context) {
        return false;
    }

    @Override
    public String toString() {
        return "Dispatchers.Unconfined";
    }
}
