/*
 * Immutable key/value pair for one stored ad placement; AdConfig matches it by key and returns its
 * value as the zone id.
 */
package app.settings;

import java.io.Serializable;

public class AdEntry implements Serializable {
    private String key;
    private String value;

    public AdEntry(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
