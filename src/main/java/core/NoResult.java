package core;

/**
 * The one value of an action that gives no result.
 */
public final class NoResult {

    public static final NoResult INSTANCE = new NoResult();

    private NoResult() {
    }
}
