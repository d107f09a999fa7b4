/*
 * Converts between Result values and the completion states used by cancellable continuations.
 * Failures become CompletedExceptionally, and successes pass through or carry a cancellation
 * handler. recoverResult maps stored states back to Result.
 */
package soldevex.coroutine;

import kotlin.coroutines.Continuation;
import core.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class CompletionKt {

    /**
     * Any state other than CompletedExceptionally is treated as a plain success value.
     */
    public static final <T> Object recoverResult(Object obj, Continuation<? super T> cont) {
        if (obj instanceof CompletedExceptionally) {
            return Result.create(ResultKt.createFailure(((CompletedExceptionally) obj).cause));
        } else {
            return Result.create(obj);
        }
    }

    // Default-argument overload: bit 0 of the mask drops the cancellation handler.
    public static Object withOnCancellation$default(Object obj, Function1 onCancellation, int mask, Object marker) {
        return withOnCancellation(obj, (mask & 1) != 0 ? null : onCancellation);
    }

    /**
     * A failed Result drops the handler and becomes CompletedExceptionally; a success without a
     * handler is returned unchanged.
     */
    public static final <T> Object withOnCancellation(Object obj, Function1<? super Throwable, Unit> onCancellation) {
        Throwable e = Result.exceptionOrNull(obj);
        if (e == null) {
            return onCancellation != null ? new CompletedWithCancellation(obj, onCancellation) : obj;
        }
        return new CompletedExceptionally(e, false, 2, null);
    }

    public static final <T > Object wrapFailure(Object
        obj, CancellableContinuation<?> continuation){
        Throwable e = Result.exceptionOrNull(obj);
        return e != null ? new CompletedExceptionally(e, false, 2, null) : obj;
    }
}
