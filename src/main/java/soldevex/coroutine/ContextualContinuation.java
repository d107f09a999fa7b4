/*
 * Thread context element that can copy itself and produce a context with another element added.
 */
package soldevex.coroutine;

import kotlin.coroutines.CoroutineContext;

public interface ContextualContinuation<S> extends ThreadContextElement<S> {

    ContextualContinuation<S> copy();

    CoroutineContext withElement(CoroutineContext.Element newElement);
}
