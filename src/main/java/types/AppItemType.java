/*
 * A single constant, so every non-null value of this type is APP.
 */
package types;

public enum AppItemType {
    APP
}
