// Stand-in for MPAndroidChart (com.github.mikephil.charting), which Maven Central does not serve: a plain line chart view.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

/**
 * Draws each line of its data as a polyline scaled to the view, with no axes or labels.
 */
public class LineChart extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LineData data;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.rgb(33, 150, 243));
        paint.setStrokeWidth(4f);
    }

    public void setData(LineData data) {
        this.data = data;
    }

    public LineData getData() {
        return data;
    }

    /** Drops the data and redraws the empty chart. */
    public void clear() {
        data = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no data nothing is drawn; MPAndroidChart draws its no-data text.
        if (data == null) {
            return;
        }
        for (int d = 0; d < data.getDataSetCount(); d++) {
            LineDataSet set = data.getDataSetByIndex(d);
            // Each line scales alone from 0 to its largest x and y, at least 1; MPAndroidChart
            // fits shared axes to all lines' range.
            float maxX = 1f, maxY = 1f;
            for (int i = 0; i < set.getEntryCount(); i++) {
                maxX = Math.max(maxX, set.getEntryForIndex(i).getX());
                maxY = Math.max(maxY, set.getEntryForIndex(i).getY());
            }
            float w = getWidth() - getPaddingLeft() - getPaddingRight();
            float h = getHeight() - getPaddingTop() - getPaddingBottom();
            for (int i = 1; i < set.getEntryCount(); i++) {
                Entry a = set.getEntryForIndex(i - 1), b = set.getEntryForIndex(i);
                canvas.drawLine(getPaddingLeft() + a.getX() / maxX * w, getPaddingTop() + h - a.getY() / maxY * h,
                        getPaddingLeft() + b.getX() / maxX * w, getPaddingTop() + h - b.getY() / maxY * h, paint);
            }
        }
    }
}
