/*
 * Named URL rule whose visibility depends on its mode and on UserStore's active status.
 */
package app.settings;

import java.io.Serializable;

public class VisibilityRule implements Serializable {
    private String name;
    private String url;
    private int mode;

    public VisibilityRule(String name, String url, int mode) {
        this.name = name;
        this.url = url;
        this.mode = mode;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public boolean isVisible() {
        if(UserStore.isStatusActive()) {
            // Mode 3 is visible in both states, mode 1 only while active and mode 2 only while
            // inactive. Any other mode is never visible.
            return (mode == 3 || mode == 1);
        } else {
            return (mode == 3 || mode == 2);
        }
    }
}
