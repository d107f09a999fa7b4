/*
 * Checks IntProgressionIterator and IntProgression.fromClosedRange. The iterator yields first,
 * first + step and so on up to last inclusive, then throws NoSuchElementException. A positive step
 * over a descending range yields nothing.
 */
package app.range;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.NoSuchElementException;

import org.junit.Test;

public class IntProgressionIteratorTest {

    @Test
    public void yieldsUpToLastOnceThenThrows() {
        // 1 to 7 by 3 lands exactly on 7: 1, 4, 7.
        IntProgressionIterator it = new IntProgressionIterator(1, 7, 3);
        assertEquals(1, it.nextInt());
        assertEquals(4, it.nextInt());
        assertEquals(7, it.nextInt());
        assertFalse(it.hasNext());
        assertThrows(NoSuchElementException.class, it::nextInt);

        IntProgressionIterator empty = new IntProgressionIterator(5, 1, 1);
        assertFalse(empty.hasNext());
        assertThrows(NoSuchElementException.class, empty::nextInt);
    }

    @Test
    public void defaultProgressionIteratesToTheLastValueTheStepReaches() {
        List<Integer> up = new ArrayList<>();
        // 0 to 5 by 2 stops at 4, the last value the step reaches without passing 5.
        IntProgression.fromClosedRange(0, 5, 2).forEach(up::add);
        assertEquals(Arrays.asList(0, 2, 4), up);
        List<Integer> down = new ArrayList<>();
        // A negative step walks down: 10, 7, 4; the next value, 1, would pass 3.
        IntProgression.fromClosedRange(10, 3, -3).forEach(down::add);
        assertEquals(Arrays.asList(10, 7, 4), down);
    }
}
