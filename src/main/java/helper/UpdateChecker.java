/*
 * Chooses between the force-update and auto-update settings. When the chosen setting is visible
 * and has a url, it shows a confirm dialog that opens that url.
 */
package helper;

import android.app.Activity;
import android.text.TextUtils;

import app.settings.RemoteSettings;
import app.settings.VisibilityRule;
import dialogs.ConfirmDialog;
import soldevex.kafe.R;
import utils.ShareHelper;

/**
 * Offers the update that the loaded settings announce to this user: the force-update setting,
 * else the auto-update one; its url is where the update is. Cancel on a forced update closes the
 * screen.
 */
public class UpdateChecker {
    private final Activity activity;

    public UpdateChecker(Activity activity) {
        this.activity = activity;
    }

    public void check() {
        VisibilityRule force = RemoteSettings.forceUpdateSetting();
        // A visible force setting wins. Otherwise the auto setting is used, and a force setting
        // that exists but is hidden is ignored.
        boolean forced = force != null && force.isVisible();
        VisibilityRule rule = forced ? force : RemoteSettings.autoUpdateSetting();
        // Nothing is shown when the chosen setting is missing, hidden, or has an empty or null
        // url.
        if (rule == null || !rule.isVisible() || TextUtils.isEmpty(rule.getUrl())) return;

        ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.setTitle(activity.getString(R.string.update_title));
        dialog.setMessage(activity.getString(R.string.update_message));
        dialog.setListener(new ConfirmDialog.Listener() {
            @Override
            public void onConfirm() {
                ShareHelper.openLink(activity, rule.getUrl());
            }

            @Override
            public void onCancel() {
                // forced was fixed before the dialog opened, so only a forced update closes the
                // screen; declining an auto update leaves it open.
                if (forced) activity.finish();
            }
        });
        dialog.show();
    }
}
