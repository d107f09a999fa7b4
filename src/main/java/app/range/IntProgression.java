/*
 * Builds an int progression whose last element is pulled onto the step grid. Iterating creates an
 * IntProgressionIterator from the three stored values.
 */
package app.range;

import kotlin.collections.IntIterator;

/**
 * The ints first, first+step, … up to and including last. fromClosedRange moves last onto the
 * last value that the step reaches, so the iterator meets it exactly.
 */
public abstract class IntProgression implements Iterable<Integer> {

    private int first;

    private int last;

    private int step;

    public static IntProgression fromClosedRange(int first, int last, int step) {
        IntProgression progression = new DefaultIntProgression();
        // The span is computed as a long so last − first cannot overflow int, for example from
        // Integer.MIN_VALUE to Integer.MAX_VALUE.
        long span = (long) last - first;
        progression.first = first;
        // Only a range running in the step's direction has its last pulled back by the remainder.
        // 1 to 10 by 4 has span 9, remainder 1 and last 9 (1, 5, 9); 10 to 1 by −4 has remainder
        // −1 and last 2. Otherwise, including step 0, last stays and no remainder is taken.
        progression.last = (span > 0 && step > 0) || (span < 0 && step < 0) ? (int) (last - span % step) : last;
        progression.step = step;
        return progression;
    }

    @Override
    public IntIterator iterator() {
        return new IntProgressionIterator(first, last, step);
    }
}
