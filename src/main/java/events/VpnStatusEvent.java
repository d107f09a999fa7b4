/*
 * Immutable event holding one foreground flag, read back through getFlag.
 */
package events;

/**
 * The app came to the foreground (true) or left it (false).
 */
public class VpnStatusEvent {
    private final boolean flag;

    public VpnStatusEvent(boolean flag) {
        this.flag = flag;
    }

    public boolean getFlag() {
        return flag;
    }
}
