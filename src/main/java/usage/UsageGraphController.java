/*
 * Finds the screen's LineChart once and replaces its whole data set on each setData call, so each
 * call draws only the entries it is given, under a label from a string resource.
 */
package usage;

import android.app.Activity;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;

import soldevex.kafe.R;

/**
 * The usage chart of a screen: one line, one point per slice of the period (x = slice, y = bytes).
 */
public class UsageGraphController {
    private final LineChart chart;
    private final String label;

    public UsageGraphController(Activity activity) {
        chart = activity.findViewById(R.id.chart);
        label = activity.getString(R.string.usage_chart_label);
    }

    public void setData(List<Entry> entries) {
        chart.setData(new LineData(new LineDataSet(entries, label)));
        // invalidate makes the chart redraw with the new data.
        chart.invalidate();
    }

    public void release() {
        // clear drops the chart's data; setData may be called again afterwards.
        chart.clear();
    }
}
