/*
 * The filter spinner maps each position to the constant with the same ordinal.
 */
package types;

/**
 * Which network the usage screens count: both, Wi-Fi only or mobile only.
 */
public enum NetworkFilter {
    ALL, WIFI, MOBILE
}
