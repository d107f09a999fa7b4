/*
 * Looks up the notice for the user's country and ISP. If the notice asks for maintenance or
 * announces a newer version, it shows a confirm dialog built from the notice's texts.
 */
package helper;

import android.app.Activity;
import android.text.TextUtils;

import app.settings.GroupConfig;
import app.settings.ModelGroup;
import app.settings.UpdateInfo;
import app.settings.UserStore;
import dialogs.ConfirmDialog;
import util.ConnectionChecker;
import utils.ShareHelper;

/**
 * Reads the notice of the user's group (country and ISP): maintenance shows its message and
 * closes the screen; a version above this one (385) offers the store page of the notice's package.
 */
public class VersionChecker {
    private final Activity activity;

    public VersionChecker(Activity activity) {
        this.activity = activity;
    }

    public void check() {
        ModelGroup group = GroupConfig.getGroupFor(UserStore.getCountry(), ConnectionChecker.getIspName());
        // No group for this country and ISP, or a group without a notice, means no dialog.
        UpdateInfo info = group == null ? null : group.toMaintenanceInfo();
        if (info == null) return;
        boolean maintain = info.getMaintainFlag() == 1;
        // Example: a notice of version 386 with maintenance off offers the update, while 385 or
        // lower shows nothing. Maintenance shows the dialog whatever the version.
        if (!maintain && info.getVersion() <= 385) return;

        ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.setTitle(info.getTitle());
        dialog.setMessage(maintain ? info.getMaintainMessage() : info.getMessage());
        dialog.setListener(new ConfirmDialog.Listener() {
            @Override
            public void onConfirm() {
                // In maintenance, both buttons close the screen. Otherwise OK opens the store page
                // for the notice's path, or for this app's package when the path is empty, and
                // Cancel only closes the dialog.
                if (maintain) activity.finish();
                else ShareHelper.openLink(activity, ShareHelper.storeLink(
                        TextUtils.isEmpty(info.getPath()) ? activity.getPackageName() : info.getPath()));
            }

            @Override
            public void onCancel() {
                if (maintain) activity.finish();
            }
        });
        dialog.show();
    }
}
