/*
 * The range spinner maps each position to values()[position], so declaration order matters.
 */
package types;

/**
 * The period the usage screens cover. Each one ends now, except YESTERDAY, which ends at midnight.
 */
public enum DateRange {
    TODAY, YESTERDAY, LAST_7_DAYS, LAST_30_DAYS
}
