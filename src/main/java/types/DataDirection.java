/*
 * The direction spinner maps each position to the constant with the same ordinal.
 */
package types;

/**
 * Which bytes the usage screens count: received and sent, received only or sent only.
 */
public enum DataDirection {
    ALL, Received, Sent
}
