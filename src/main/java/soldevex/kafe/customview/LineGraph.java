/*
 * setPointList swaps in a list and redraws; onDraw scales each value against the largest one and
 * spreads the points evenly across the full width.
 */
package soldevex.kafe.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import app.settings.NetworkTestItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the samples of one speed-test stage as a line, left to right, scaled to the largest value.
 */
public class LineGraph extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<NetworkTestItem> pointList = new ArrayList<NetworkTestItem>();

    public LineGraph(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setColor(0xFF2BB673);
    }

    /**
     * Must be called on the UI thread, as invalidate requires, and with a non-null list, since
     * onDraw reads it.
     */
    public void setPointList(List<NetworkTestItem> pointList) {
        this.pointList = pointList;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int size = pointList.size();
        if (size == 0) return;
        float max = 0;
        for (NetworkTestItem item : pointList) {
            max = Math.max(max, item.getValue());
        }
        // Shrinking the height by the stroke width keeps the top of the line visible: with height
        // 204 the maximum lands at y 4 and half of it at y 104.
        float height = getHeight() - paint.getStrokeWidth();
        // Five points on 400 px give x values of 0, 100 and so on up to 400; a single point gives
        // a lone moveTo, so nothing is drawn.
        float step = size > 1 ? getWidth() / (float) (size - 1) : 0;
        Path path = new Path();
        for (int i = 0; i < size; i++) {
            float y = getHeight() - (max > 0 ? pointList.get(i).getValue() / max * height : 0);
            if (i == 0) path.moveTo(0, y);
            else path.lineTo(i * step, y);
        }
        canvas.drawPath(path, paint);
    }
}
