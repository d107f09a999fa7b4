/*
 * Collects the title, message and listener through setters, and builds a two-button AlertDialog
 * only when show is called. Pressing a button calls the listener's onConfirm or onCancel.
 */
package dialogs;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/**
 * A question with OK and Cancel; the listener hears which one was chosen.
 */
public class ConfirmDialog {

    public interface Listener {
        void onConfirm();

        void onCancel();
    }

    private final Context context;
    private String title;
    private String message;
    private Listener listener;

    public ConfirmDialog(Context context) {
        this.context = context;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void show() {
        // Title and message are read here, so set them before calling show; the listener is read
        // only when a button is pressed. The dialog is not cancelable, so back and taps outside do
        // not close it. With no listener, a button just closes it.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (d, w) -> {
                    if (listener != null) listener.onConfirm();
                })
                .setNegativeButton(android.R.string.cancel, (d, w) -> {
                    if (listener != null) listener.onCancel();
                })
                .show();
    }
}
