/*
 * Checks that CallbackTask.runOnce runs its Kotlin callback on every call and returns -1 each
 * time; the lambda has to return Unit.INSTANCE.
 */
package app.timing;

import static org.junit.Assert.assertEquals;

import kotlin.Unit;
import org.junit.Test;

public class CallbackTaskTest {

    @Test
    public void everyRunOnceRunsTheCallbackAndGivesMinusOne() {
        int[] runs = {0};
        CallbackTask task = new CallbackTask("poll", true, () -> {
            runs[0]++;
            return Unit.INSTANCE;
        });
        assertEquals(-1L, task.runOnce());
        assertEquals(-1L, task.runOnce());
        assertEquals(2, runs[0]);
    }
}
