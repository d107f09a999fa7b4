/*
 * While DETAIL holds, spinner changes flag the device screen for a reload.
 */
package types;

/**
 * ORIGINAL while the device-wide screen is in front, DETAIL while one app's screen is shown.
 */
public enum GraphMode {
    ORIGINAL, DETAIL
}
