/*
 * Four ad kinds; the two native ones share AdSize's constant names.
 */
package types;

public enum AdType {
    INTER, NATIVE_90, NATIVE_250, REWARD
}
