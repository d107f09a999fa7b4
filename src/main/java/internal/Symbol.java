/*
 * Final marker type whose instances serve as unique constants, compared with ==.
 */
package internal;

/**
 * A marker object, compared by identity; the name only tells what it marks.
 */
public final class Symbol {

    public Symbol(String name) {
    }
}
