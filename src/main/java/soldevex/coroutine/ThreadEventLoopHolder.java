/*
 * Keeps one event loop per thread in a thread-local. currentEventLoop creates one on demand.
 * resetEventLoop clears it so the next call builds a new one, and setEventLoop installs a given
 * loop for later calls to return.
 */
package soldevex.coroutine;

import internal.Symbol;
import internal.ThreadLocalFactory;

public final class ThreadEventLoopHolder {

    public static final ThreadEventLoopHolder INSTANCE = new ThreadEventLoopHolder();

    private static final ThreadLocal<EventLoop> eventLoop = ThreadLocalFactory.create(new Symbol("ThreadLocalEventLoop"));

    private ThreadEventLoopHolder() {
    }

    // Creates the event loop of the current thread on first use.
    public final EventLoop currentEventLoop() {
        EventLoop current = eventLoop.get();
        if (current == null) {
            current = EventLoopFactory.createEventLoop();
            eventLoop.set(current);
        }
        return current;
    }

    public final void resetEventLoop() {
        eventLoop.set(null);
    }

    public final void setEventLoop(EventLoop loop) {
        eventLoop.set(loop);
    }
}
