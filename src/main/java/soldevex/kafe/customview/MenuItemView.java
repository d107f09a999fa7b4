/*
 * A text view for a drawer row; setColor only changes the text colour, so the caller chooses which
 * colour marks the current screen.
 */
package soldevex.kafe.customview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A drawer item; the item of the current screen takes another colour.
 */
public class MenuItemView extends AppCompatTextView {

    public MenuItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColor(int color) {
        setTextColor(color);
    }
}
