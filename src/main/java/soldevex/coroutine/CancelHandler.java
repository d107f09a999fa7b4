package soldevex.coroutine;

import core.Unit;
import functions.Function1;
import internal.LinkedListNode;

/**
 * A list node that is also a one-argument callback taking the cancellation cause.
 */
public abstract class CancelHandler extends LinkedListNode implements Function1<Throwable, Unit> {

    public abstract void invoke(Throwable cause);
}
