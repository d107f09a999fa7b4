/*
 * The constants run from preparing to connect, through connected, to disconnected.
 */
package model;

/**
 * The connection states the home screen shows.
 */
public enum VpnState {
    PRECONNECTING, CONNECTING, CONNECTED, DISCONNECTED
}
