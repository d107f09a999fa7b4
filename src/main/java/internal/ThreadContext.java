/*
 * Pairs install with restore. updateThreadContext walks the context, lets each
 * ThreadContextElement set its value on this thread, and collects each element with the value it
 * returned. restoreThreadContext later takes that list and hands each value back. A caller must
 * pass the result of the first to the second.
 */
package internal;

import java.util.ArrayList;
import java.util.List;

import kotlin.coroutines.CoroutineContext;
import soldevex.coroutine.ThreadContextElement;

/**
 * Installs the thread context elements of a coroutine context on the current thread and puts the
 * thread's old values back afterwards.
 */
public final class ThreadContext {

    /**
     * Returned instead of an empty list, so restore can skip all work with one identity check.
     */
    public static final Symbol NO_THREAD_ELEMENTS = new Symbol("NO_THREAD_ELEMENTS");

    private ThreadContext() {
    }

    /**
     * Gives each thread context element of the context its value on this thread. Returns the old
     * values to restore, or NO_THREAD_ELEMENTS when the context has none. countOrElement may be
     * null: the elements are then looked up in the context.
     */
    public static Object updateThreadContext(CoroutineContext context, Object countOrElement) {
        // fold visits the elements in the context's own order; each entry pairs an element with
        // the value its updateThreadContext returned.
        List<Object[]> old = context.fold(new ArrayList<>(), (list, element) -> {
            if (element instanceof ThreadContextElement) {
                list.add(new Object[] {element, ((ThreadContextElement<?>) element).updateThreadContext(context)});
            }
            return list;
        });
        return old.isEmpty() ? NO_THREAD_ELEMENTS : old;
    }

    @SuppressWarnings("unchecked")
    public static void restoreThreadContext(CoroutineContext context, Object oldState) {
        if (oldState == NO_THREAD_ELEMENTS) {
            return;
        }
        List<Object[]> old = (List<Object[]>) oldState;
        // Restores in reverse of install order, so an element set up later is undone before the
        // one set up before it.
        for (int i = old.size() - 1; i >= 0; i--) {
            ((ThreadContextElement<Object>) old.get(i)[0]).restoreThreadContext(context, old.get(i)[1]);
        }
    }
}
