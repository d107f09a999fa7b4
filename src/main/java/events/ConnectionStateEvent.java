package events;

import model.VpnState;

/**
 * A new VPN state for the home cards, with an optional message.
 */
public class ConnectionStateEvent {
    private final VpnState state;
    private final String message;

    public ConnectionStateEvent(VpnState state, String message) {
        this.state = state;
        this.message = message;
    }

    public VpnState getState() {
        return state;
    }

    /**
     * An event without a state carries nothing to show.
     */
    public boolean isSuccessful() {
        return state != null;
    }
}
