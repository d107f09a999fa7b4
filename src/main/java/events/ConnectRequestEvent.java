/*
 * Immutable event carrying the ScreenTarget that says where the home screen should go.
 */
package events;

import model.ScreenTarget;

/**
 * Asks the home screen to connect, or to open the server list.
 */
public class ConnectRequestEvent {
    private final ScreenTarget target;

    public ConnectRequestEvent(ScreenTarget target) {
        this.target = target;
    }

    public ScreenTarget getTarget() {
        return target;
    }
}
