package soldevex.coroutine;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * The state of a coroutine that completed with an exception.
 */
public class CompletedExceptionally {

    public final Throwable cause;

    public final boolean handled;

    public CompletedExceptionally(Throwable cause, boolean handled) {
        this.cause = cause;
        this.handled = handled;
    }

    /**
     * Default-argument form: bit 1 of the mask leaves handled at its default, false.
     */
    public CompletedExceptionally(Throwable cause, boolean handled, int mask, DefaultConstructorMarker marker) {
        this(cause, (mask & 2) == 0 && handled);
    }
}
