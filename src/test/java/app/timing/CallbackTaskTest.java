package app.timing;

import static org.junit.Assert.assertEquals;

import core.NoResult;
import org.junit.Test;

public class CallbackTaskTest {

    @Test
    public void everyGetDelayRunsTheCallbackAndGivesMinusOne() {
        int[] runs = {0};
        CallbackTask task = new CallbackTask("poll", true, () -> {
            runs[0]++;
            return NoResult.INSTANCE;
        });
        assertEquals(-1L, task.getDelay());
        assertEquals(-1L, task.getDelay());
        assertEquals(2, runs[0]);
    }
}
