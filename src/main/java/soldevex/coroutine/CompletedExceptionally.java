/*
 * Holds only the cause; mask and marker, like handled, are accepted to match the callers'
 * signature and then dropped.
 */
package soldevex.coroutine;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * The state of a coroutine that completed with an exception.
 */
public class CompletedExceptionally {

    public final Throwable cause;

    /**
     * Default-argument form, as the callers make it; handled is not kept.
     */
    public CompletedExceptionally(Throwable cause, boolean handled, int mask, DefaultConstructorMarker marker) {
        this.cause = cause;
    }
}
