// Stand-in for the OpenVPN engine's connection levels (de.blinkt.openvpn.core): the ones the stand-in service reports.
package de.blinkt.openvpn.core;

public enum ConnectionStatus {
    LEVEL_STARTING,
    LEVEL_CONNECTING_NO_SERVER_REPLY_YET,
    LEVEL_CONNECTED,
    LEVEL_AUTH_FAILED,
    LEVEL_DISCONNECTING,
    LEVEL_NOTCONNECTED
}
