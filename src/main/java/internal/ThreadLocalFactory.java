/*
 * Static factory for thread-local slots; every call returns a new slot, independent of any other.
 */
package internal;

public final class ThreadLocalFactory {

    private ThreadLocalFactory() {
    }

    /**
     * A new thread-local slot; the name only tells what it holds.
     */
    public static <T> ThreadLocal<T> create(Symbol name) {
        return new ThreadLocal<>();
    }
}
