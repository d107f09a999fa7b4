/*
 * Serializable settings record for one profile, exposing only the id used for lookups.
 */
package app.settings;

import java.io.Serializable;

/**
 * Settings stored for one profile, found by the profile's id (ProfileConfigCache.findById).
 */
public class ProfileConfig implements Serializable {
    private long id;

    public long getId() {
        return id;
    }
}
