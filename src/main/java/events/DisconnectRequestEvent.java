package events;

/**
 * Asks the home screen to stop the VPN.
 */
public class DisconnectRequestEvent {
}
