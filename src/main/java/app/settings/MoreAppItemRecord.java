/*
 * Serializable data record for one VPN profile. Its fields are read through getters, and the state
 * string is turned into the running and blocked checks.
 */
package app.settings;

import java.io.Serializable;
import java.util.List;

/**
 * A VPN profile from the server list: its config text (data), server address, weight for the
 * weighted pick, state ("running" or "blocked"), whether it is kept even when not running, and the
 * subscription statuses it serves. A new record (id 0) is the "no profile" value.
 */
public class MoreAppItemRecord implements Serializable {
    private long id;
    /**
     * The strings start empty rather than null, so a record with no data still gives empty text.
     */
    private String data = "";
    private String ip = "";
    private int weight;
    private String state = "";
    private boolean keep;
    private boolean isDefault;
    /**
     * May be null, in which case supportsStatus answers false for every status.
     */
    private List<Integer> statuses;

    public long getId() {
        return id;
    }

    public String getData() {
        return data;
    }

    public String getIp() {
        return ip;
    }

    public int getWeight() {
        return weight;
    }

    public boolean isRunning() {
        // The constant is on the left, so a null state gives false instead of throwing.
        return "running".equals(state);
    }

    public boolean isBlocked() {
        return "blocked".equals(state);
    }

    public boolean isKeep() {
        return keep;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public boolean supportsStatus(int status) {
        return statuses != null && statuses.contains(status);
    }

    public boolean isEmpty() {
        // Relies on every real profile having a non-zero id.
        return id == 0;
    }
}
