/*
 * Static helpers that treat a Kotlin Result held as a plain Object. create passes the value
 * through unchanged, and exceptionOrNull pulls out a failure's exception, answering null for any
 * success.
 */
package core;

/**
 * The Java face of a Kotlin Result: a success is the value itself, a failure is the stdlib's
 * Result.Failure holding the exception.
 */
public final class Result {

    private Result() {
    }

    public static Object create(Object value) {
        return value;
    }

    public static Throwable exceptionOrNull(Object result) {
        return result instanceof kotlin.Result.Failure ? ((kotlin.Result.Failure) result).exception : null;
    }
}
