/*
 * Base for cancellation callbacks kept as linked list nodes and invoked with the cause.
 */
package soldevex.coroutine;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import internal.LinkedListNode;

public abstract class CancelHandler extends LinkedListNode implements Function1<Throwable, Unit> {

    public abstract Unit invoke(Throwable cause);
}
