package core;

import kotlin.ResultKt;

public final class Results {

    private Results() {
    }

    /**
     * A failed result carrying the exception.
     */
    public static Object createFailure(Throwable exception) {
        return ResultKt.createFailure(exception);
    }
}
