package soldevex.coroutine;

/**
 * The event loop of one thread.
 */
public class EventLoop {
}
