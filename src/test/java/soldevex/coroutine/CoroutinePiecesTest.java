/*
 * Tests small coroutine support pieces directly from Java: the unconfined dispatcher with
 * YieldContext, the per-thread event loop holder, conversions between completion states and Result
 * values, the EmptyContext singleton, and how ThreadLocalContinuation restores thread context.
 * SlotElement ties a ThreadContextElement to the SLOT thread-local, so any test that moves thread
 * context can observe it by reading SLOT. The one test that writes SLOT removes it at the end,
 * since the thread-local would otherwise carry into later tests on the same thread.
 */
package soldevex.coroutine;

import static org.junit.Assert.*;

import core.Result;
import internal.ThreadContext;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;
import org.junit.Test;

public class CoroutinePiecesTest {
    /**
     * Thread-local that the tests observe; SlotElement writes it and restores it.
     */
    private static final ThreadLocal<String> SLOT = new ThreadLocal<>();

    /** Puts its value into SLOT while its coroutine runs there. */
    private static final class SlotElement extends AbstractCoroutineContextElement implements ThreadContextElement<String> {
        /**
         * Shared key, so two SlotElements replace each other in a context and get(KEY) finds
         * whichever one is present.
         */
        static final CoroutineContext.Key<SlotElement> KEY = new CoroutineContext.Key<SlotElement>() {
        };
        private final String value;

        SlotElement(String value) {
            super(KEY);
            this.value = value;
        }

        @Override
        public String updateThreadContext(CoroutineContext context) {
            // Returns the previous value so restoreThreadContext can put it back. For example,
            // with SLOT at "caller" and value "pushed", SLOT becomes "pushed" and "caller" is
            // returned.
            String old = SLOT.get();
            SLOT.set(value);
            return old;
        }

        @Override
        public void restoreThreadContext(CoroutineContext context, String oldState) {
            SLOT.set(oldState);
        }
    }

    @Test
    public void unconfinedDispatchOnlyMarksAYieldContext() {
        YieldContext yield = new YieldContext();
        boolean[] ran = {false};
        // The dispatcher only sets the flag on a YieldContext and never runs the block; a context
        // with no YieldContext, such as the empty one, is rejected with
        // UnsupportedOperationException.
        UnconfinedDispatcher.INSTANCE.dispatch(yield, () -> ran[0] = true);
        assertTrue(yield.dispatcherWasUnconfined);
        assertFalse(ran[0]);
        assertFalse(UnconfinedDispatcher.INSTANCE.isDispatchNeeded(yield));
        assertThrows(UnsupportedOperationException.class,
                () -> UnconfinedDispatcher.INSTANCE.dispatch(EmptyCoroutineContext.INSTANCE, () -> { }));
    }

    @Test
    public void oneEventLoopPerThreadRemadeAfterReset() throws InterruptedException {
        ThreadEventLoopHolder holder = ThreadEventLoopHolder.INSTANCE;
        EventLoop loop = holder.currentEventLoop();
        // The same thread gets the same loop each time, while another thread gets its own.
        assertSame(loop, holder.currentEventLoop());
        EventLoop[] other = new EventLoop[1];
        Thread thread = new Thread(() -> other[0] = holder.currentEventLoop());
        thread.start();
        thread.join();
        assertNotSame(loop, other[0]);
        // resetEventLoop drops this thread's loop, so the next call makes a new one; setEventLoop
        // puts a given loop back.
        holder.resetEventLoop();
        assertNotSame(loop, holder.currentEventLoop());
        holder.setEventLoop(loop);
        assertSame(loop, holder.currentEventLoop());
    }

    @Test
    public void completionStatesAndResultsTurnIntoEachOther() {
        IllegalStateException e = new IllegalStateException();
        // recoverResult turns a CompletedExceptionally into a failed Result carrying the same
        // exception, and passes plain values through unchanged.
        assertSame(e, Result.exceptionOrNull(CompletionKt.recoverResult(new CompletedExceptionally(e, false, 2, null), null)));
        assertEquals("v", CompletionKt.recoverResult("v", null));
        Function1<Throwable, Unit> handler = cause -> Unit.INSTANCE;
        // A failed Result becomes CompletedExceptionally with the same cause, with or without a
        // handler, while a success with a handler is wrapped as CompletedWithCancellation holding
        // both the value and the handler.
        assertSame(e, ((CompletedExceptionally) CompletionKt.withOnCancellation(ResultKt.createFailure(e), handler)).cause);
        assertSame(e, ((CompletedExceptionally) CompletionKt.wrapFailure(ResultKt.createFailure(e), null)).cause);
        CompletedWithCancellation kept = (CompletedWithCancellation) CompletionKt.withOnCancellation("v", handler);
        assertEquals("v", kept.result);
        assertSame(handler, kept.onCancellation);
        // Through the $default entry with mask 1, the value comes back as it is, not wrapped.
        assertEquals("v", CompletionKt.withOnCancellation$default("v", handler, 1, null));
    }

    @Test
    public void emptyContextIsItsOwnKey() {
        EmptyContext context = EmptyContext.INSTANCE;
        YieldContext yield = new YieldContext();
        // EmptyContext acts as its own key and its only element: get with itself returns itself,
        // fold visits it once, and other keys find nothing.
        assertSame(context, context.get(context));
        assertNull(context.get(YieldContext.KEY));
        assertEquals("+true", context.fold("", (acc, element) -> acc + "+" + (element == context)));
        // Adding the standard empty context changes nothing, and after adding a YieldContext that
        // element is still reachable by its key.
        assertSame(context, context.plus(EmptyCoroutineContext.INSTANCE));
        assertSame(yield, context.plus(yield).get(YieldContext.KEY));
        // Removing its own key leaves EmptyCoroutineContext.INSTANCE, and removing any other key
        // leaves it unchanged.
        assertSame(EmptyCoroutineContext.INSTANCE, context.minusKey(context));
        assertSame(context, context.minusKey(YieldContext.KEY));
    }

    @Test
    public void threadLocalContinuationRestoresPushedContextOnceThenResumes() {
        List<Object> seen = new ArrayList<>();
        // The delegate's context installs "inner" while it resumes, so resumeWith records which
        // SLOT value was active.
        ThreadLocalContinuation<String> coroutine = new ThreadLocalContinuation<>();
        coroutine.continuation = new Continuation<String>() {
            @Override
            public CoroutineContext getContext() {
                return new SlotElement("inner");
            }

            @Override
            public void resumeWith(Object result) {
                seen.add(result);
                seen.add(SLOT.get());
            }
        };
        SLOT.set("caller");
        CoroutineContext pushed = new SlotElement("pushed");
        // ThreadContext.updateThreadContext sets SLOT to "pushed" and returns the state needed to
        // undo that, and pushThreadLocal keeps both for the next resume.
        coroutine.pushThreadLocal(pushed, ThreadContext.updateThreadContext(pushed, null));
        assertEquals("pushed", SLOT.get());

        // The first resume runs the delegate under "inner" and then puts back "caller", the state
        // saved when "pushed" went in.
        coroutine.resumeWith("done");
        assertEquals(Arrays.asList("done", "inner"), seen);
        assertEquals("caller", SLOT.get());

        // The pushed state was used up by the first resume, so a second resume leaves SLOT at
        // "later" and hands the failure on unchanged.
        SLOT.set("later");
        IllegalStateException e = new IllegalStateException();
        coroutine.resumeWith(ResultKt.createFailure(e));
        assertSame(e, Result.exceptionOrNull(seen.get(2)));
        assertEquals("later", SLOT.get());
        SLOT.remove();
    }
}
