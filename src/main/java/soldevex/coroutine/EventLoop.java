package soldevex.coroutine;

/**
 * The event loop of one thread.
 */
public class EventLoop {

    final Thread thread;

    EventLoop(Thread thread) {
        this.thread = thread;
    }
}
