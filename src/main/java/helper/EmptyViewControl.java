/*
 * Looks up the empty view once, in the constructor, so the activity's layout must already be set.
 * setEmpty then switches it between VISIBLE and GONE.
 */
package helper;

import android.app.Activity;
import android.view.View;

import soldevex.kafe.R;

/**
 * Shows or hides the screen's empty view (R.id.empty_view).
 */
public class EmptyViewControl {
    private final View emptyView;

    public EmptyViewControl(Activity activity) {
        emptyView = activity.findViewById(R.id.empty_view);
    }

    public void setEmpty(boolean empty) {
        // GONE rather than INVISIBLE, so the hidden view takes no space in the layout.
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
    }
}
