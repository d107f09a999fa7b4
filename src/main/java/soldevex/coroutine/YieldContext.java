/*
 * A context element found through the single shared KEY; dispatcherWasUnconfined starts false and
 * is public, so the dispatcher can set it in place.
 */
package soldevex.coroutine;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;

/**
 * Put into the context by a yield, so that an unconfined dispatcher can mark that it was asked to
 * dispatch.
 */
public final class YieldContext extends AbstractCoroutineContextElement {

    public static final CoroutineContext.Key<YieldContext> KEY = new CoroutineContext.Key<YieldContext>() {
    };

    public boolean dispatcherWasUnconfined;

    public YieldContext() {
        super(KEY);
    }
}
