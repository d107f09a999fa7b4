/*
 * Builds an AppInfo for each package that the PackageManager lists, loading its label and icon and
 * reporting it to the listener as soon as it is added. The listener runs synchronously on the
 * caller's thread before the next app is read, so a slow listener slows the whole load. Loading
 * labels and icons is why the method blocks.
 */
package tasks;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

import app.settings.AppInfo;

/**
 * Reads the installed apps with their labels and icons.
 */
public class InstalledAppsLoader {

    public interface ProgressListener {
        /** Called on the loading thread as each app is read. */
        void onAppLoaded(AppInfo app);
    }

    /**
     * Every installed app, in the package manager's order; blocking, so call it off the main thread.
     */
    public static List<AppInfo> load(Context context, ProgressListener listener) {
        PackageManager pm = context.getPackageManager();
        List<AppInfo> list = new ArrayList<>();
        // Flags 0 requests no extra metadata for each package.
        for (ApplicationInfo info : pm.getInstalledApplications(0)) {
            AppInfo app = new AppInfo();
            app.setPackageName(info.packageName);
            app.setLabel(info.loadLabel(pm).toString());
            app.setIcon(info.loadIcon(pm));
            list.add(app);
            // The listener is called without a null check, so it must not be null.
            listener.onAppLoaded(app);
        }
        return list;
    }
}
