/*
 * Subclasses say through isDispatchNeeded whether a block must be handed to dispatch or may run in
 * place.
 */
package soldevex.coroutine;

import kotlin.coroutines.CoroutineContext;

/**
 * Decides on which thread the blocks of a coroutine run.
 */
public abstract class Dispatcher {

    public abstract void dispatch(CoroutineContext context, Runnable block);

    public abstract boolean isDispatchNeeded(CoroutineContext context);
}
