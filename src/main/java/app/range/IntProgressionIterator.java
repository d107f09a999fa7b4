/*
 * Walks an int progression from first by step until it reaches last, yielding last exactly once.
 * When first already lies beyond last in the step's direction, the iterator starts exhausted.
 */
package app.range;

import kotlin.collections.IntIterator;

import java.util.NoSuchElementException;

public final class IntProgressionIterator extends IntIterator {

    private final int end;

    private final int step;

    private boolean hasPending;

    private int next;

    public IntProgressionIterator(int first, int last, int step) {
        this.step = step;
        this.end = last;
        if (step > 0 ? first <= last : first >= last) {
            hasPending = true;
            this.next = first;
        } else {
            hasPending = false;
            this.next = end;
        }
    }

    @Override
    public boolean hasNext() {
        return hasPending;
    }

    @Override
    public int nextInt() {
        int current = next;
        // Reaching end clears hasPending and returns end once, so first=1, last=7, step=3 yields
        // 1, 4, 7; a further call throws NoSuchElementException.
        if (current == end) {
            if (hasPending) {
                hasPending = false;
            } else {
                throw new NoSuchElementException();
            }
        } else {
            next += step;
        }
        return current;
    }
}
