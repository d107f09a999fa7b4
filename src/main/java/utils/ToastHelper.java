/*
 * Shows short toasts from either text or a string resource id; the resource form resolves the id
 * through the context and then calls show.
 */
package utils;

import android.content.Context;
import android.widget.Toast;

public class ToastHelper {

    public static void show(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showMessageRes(Context context, int messageRes) {
        show(context, context.getString(messageRes));
    }
}
