/*
 * A mutable two-value key whose equality and hash cover both values, nulls included, so one
 * instance can be refilled with set before each lookup.
 */
package model;

import java.util.Objects;

/**
 * A pair of values that serves as a map key; set replaces both.
 */
public class FontKey<T> {
    private T first;
    private T second;

    /**
     * This changes the hash, so don't call it on a key already stored in a hash map, or lookups
     * will miss that key.
     */
    public void set(T first, T second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FontKey && Objects.equals(first, ((FontKey<?>) o).first)
                && Objects.equals(second, ((FontKey<?>) o).second);
    }

    @Override
    public int hashCode() {
        return Objects.hash(first, second);
    }
}
