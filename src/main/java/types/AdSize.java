/*
 * Declaration order gives the ordinals: NATIVE_90 is 0, NATIVE_250 is 1.
 */
package types;

/**
 * Size of a native ad: the 90 dp or the 250 dp layout.
 */
public enum AdSize {
    NATIVE_90, NATIVE_250
}
