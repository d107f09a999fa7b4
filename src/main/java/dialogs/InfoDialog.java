/*
 * Builds and shows a dialog titled with the app name and showing the info text, with one OK button
 * that only closes it. The given dismiss listener is passed through to the dialog.
 */
package dialogs;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import soldevex.kafe.R;

/**
 * About the app; the listener, if any, hears when it closes.
 */
public class InfoDialog {
    private final Activity activity;
    private final DialogInterface.OnDismissListener onDismissListener;

    public InfoDialog(Activity activity, DialogInterface.OnDismissListener onDismissListener) {
        this.activity = activity;
        this.onDismissListener = onDismissListener;
    }

    public void show() {
        // The dismiss listener runs on every close, whether by OK, back or a tap outside, since
        // the dialog stays cancelable.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.app_name)
                .setMessage(R.string.info_text)
                .setPositiveButton(android.R.string.ok, null)
                .setOnDismissListener(onDismissListener)
                .show();
    }
}
