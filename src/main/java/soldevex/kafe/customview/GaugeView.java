/*
 * Draws a fixed 270 degree track and, over it, an arc of value degrees, both from the same start
 * angle; setValue stores the angle and schedules a redraw.
 */
package soldevex.kafe.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Speed dial: a 270 degree track with the first value degrees of it filled.
 */
public class GaugeView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int value;

    public GaugeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * @param value angle in degrees, 0 to 270; may be called from any thread
     */
    public void setValue(int value) {
        this.value = value;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is a twelfth of the shorter side and the oval is inset by it, so the thick
        // line stays inside the view: a 240 px square gives stroke 20 and an oval from 20 to 220.
        float stroke = Math.min(getWidth(), getHeight()) / 12f;
        paint.setStrokeWidth(stroke);
        oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        paint.setColor(0x22000000);
        canvas.drawArc(oval, 135, 270, false, paint);
        paint.setColor(0xFF2BB673);
        canvas.drawArc(oval, 135, value, false, paint);
    }
}
