/*
 * Saves selected, unselected and torrent app lists to preferences under fixed keys through
 * getPrefs. The selected and unselected lists are string sets, so duplicates are not kept, and
 * their getters return null when nothing has been saved. The torrent apps are stored as a string
 * list.
 */
package app.settings;

import android.content.Context;

import java.util.ArrayList;
import java.util.Set;

import prefs.BasePrefs;

public class AppListStore extends BasePrefs {
    public static void setSelectedApps(Context context, Set<String> list) {
        getPrefs().putStringSet("selected_app_list", list);
    }

    public static void setUnselectedApps(Context context, Set<String> list) {
        getPrefs().putStringSet("unselected_app_list", list);
    }

    public static Set<String> getSelectedApps(Context context) {
        return getPrefs().getStringSet("selected_app_list", null);
    }

    public static Set<String> getUnselectedApps(Context context) {
        return getPrefs().getStringSet("unselected_app_list", null);
    }

    public static void setTorrentApps(Context context, ArrayList<String> list) {
        getPrefs().putStringList("torrent_app_list", list);
    }

    public static ArrayList<String> getTorrentApps(Context context) {
        return getPrefs().getStringList("torrent_app_list");
    }
}
