// Stand-in for the OpenVPN engine's status queries (de.blinkt.openvpn.core): the state the stand-in service is in.
package de.blinkt.openvpn.core;

public class A_2 {
    static volatile ConnectionStatus status = ConnectionStatus.LEVEL_NOTCONNECTED;

    /** The service is running: anything but not connected. */
    public static boolean k() {
        return status != ConnectionStatus.LEVEL_NOTCONNECTED;
    }

    /** A connection is wanted: starting, waiting for the server, connected or refused. */
    public static boolean l() {
        return k() && status != ConnectionStatus.LEVEL_DISCONNECTING;
    }

    /** Connected. */
    public static boolean m() {
        return status == ConnectionStatus.LEVEL_CONNECTED;
    }
}
