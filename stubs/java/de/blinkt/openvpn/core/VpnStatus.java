// Stand-in for the OpenVPN engine's status queries (de.blinkt.openvpn.core): the state the stand-in service is in.
package de.blinkt.openvpn.core;

public class VpnStatus {
    static volatile ConnectionStatus status = ConnectionStatus.LEVEL_NOTCONNECTED;

    /** The service is running: anything but not connected. */
    public static boolean isRunning() {
        return status != ConnectionStatus.LEVEL_NOTCONNECTED;
    }

    /** A connection is wanted: starting, waiting for the server, connected or refused. */
    public static boolean isActive() {
        return isRunning() && status != ConnectionStatus.LEVEL_DISCONNECTING;
    }

    /** Connected. */
    public static boolean isConnected() {
        return status == ConnectionStatus.LEVEL_CONNECTED;
    }
}
