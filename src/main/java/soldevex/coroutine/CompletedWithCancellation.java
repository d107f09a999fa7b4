/*
 * An immutable pair of a result and its cancellation handler; both fields are set once in the
 * constructor and may hold null, since nothing checks them.
 */
package soldevex.coroutine;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * A successful result together with the handler to call if the result is dropped on cancellation.
 */
public final class CompletedWithCancellation {

    public final Object result;

    public final Function1<? super Throwable, Unit> onCancellation;

    public CompletedWithCancellation(Object result, Function1<? super Throwable, Unit> onCancellation) {
        this.result = result;
        this.onCancellation = onCancellation;
    }
}
