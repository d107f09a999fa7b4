/*
 * setUp must run before complete. Otherwise complete sees an empty list and stores that. complete
 * writes its result through AppListStore.
 */
package utils;

import android.app.Activity;
import android.content.pm.ApplicationInfo;

import app.settings.AppListStore;
import app.settings.RemoteSettings;
import app.settings.VisibilityRule;

import java.util.ArrayList;

/**
 * The torrent check of the start-up: setUp finds the installed torrent apps, complete (once the
 * settings are loaded) keeps them as the torrent app list while the torrent setting is on, and
 * clears that list otherwise.
 */
public class TorrentHelper {
    private final Activity activity;
    /**
     * Filled only by setUp and read only by complete; setUp clears it first, so calling it again
     * adds no duplicates.
     */
    private final ArrayList<String> torrentApps = new ArrayList<>();

    public TorrentHelper(Activity activity) {
        this.activity = activity;
    }

    public void setUp() {
        torrentApps.clear();
        for (ApplicationInfo app : activity.getPackageManager().getInstalledApplications(0)) {
            // A case-insensitive substring match on the package name only, so org.proTorrent.app
            // matches; app labels are never checked.
            if (app.packageName.toLowerCase().contains("torrent")) torrentApps.add(app.packageName);
        }
    }

    public void complete() {
        VisibilityRule setting = RemoteSettings.torrentSetting();
        // A missing rule counts as off, so the stored list is cleared.
        boolean on = setting != null && setting.isVisible();
        AppListStore.setTorrentApps(activity, on ? torrentApps : new ArrayList<>());
    }
}
