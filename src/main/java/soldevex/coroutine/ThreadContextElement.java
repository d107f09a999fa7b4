/*
 * An element's value is swapped in with updateThreadContext and put back with
 * restoreThreadContext, which takes the old value that update returned.
 */
package soldevex.coroutine;

import kotlin.coroutines.CoroutineContext;

/**
 * A context element that sets a value on the thread while its coroutine runs there.
 */
public interface ThreadContextElement<S> extends CoroutineContext.Element {

    /**
     * Sets this element's value on the current thread and returns the value it replaced.
     */
    S updateThreadContext(CoroutineContext context);

    void restoreThreadContext(CoroutineContext context, S oldState);
}
