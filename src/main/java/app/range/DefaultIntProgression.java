/*
 * Final, concrete IntProgression subclass that declares no members of its own.
 */
package app.range;

public final class DefaultIntProgression extends IntProgression {
}
