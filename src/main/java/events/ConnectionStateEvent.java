/*
 * Immutable event that carries a VpnState to the home cards. The state may be null, which
 * isSuccessful reports.
 */
package events;

import model.VpnState;

/**
 * A new VPN state for the home cards.
 */
public class ConnectionStateEvent {
    private final VpnState state;

    public ConnectionStateEvent(VpnState state, String message) {
        this.state = state;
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
