/*
 * Reads and writes the more-apps list as one preferences entry. setMoreApps stores a new ArrayList
 * built from its argument.
 */
package app.settings;

import java.util.ArrayList;
import java.util.List;

import prefs.BasePrefs;

public class MoreAppsStore extends BasePrefs {
    public static List<MoreAppItem> getMoreApps() {
        return BasePrefs.getPrefs().getList("_more_apps_", MoreAppItem.class);
    }

    public static void setMoreApps(ArrayList<MoreAppItem> moreApps) {
        BasePrefs.getPrefs().putList("_more_apps_", new ArrayList<>(moreApps));
    }
}
