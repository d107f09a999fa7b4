/*
 * A stateless factory: every call returns a fresh EventLoop, and none are cached.
 */
package soldevex.coroutine;

public final class EventLoopFactory {

    private EventLoopFactory() {
    }

    /**
     * A new event loop for the current thread.
     */
    public static EventLoop createEventLoop() {
        return new EventLoop();
    }
}
