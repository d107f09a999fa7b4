// Stand-in for MPAndroidChart (com.github.mikephil.charting), which Maven Central does not serve: the points of one line.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The points of one line of a LineChart.
 */
public class LineDataSet {
    private final List<Entry> values;

    /**
     * The label is dropped; MPAndroidChart keeps it for the legend.
     */
    public LineDataSet(List<Entry> values, String label) {
        this.values = values == null ? new ArrayList<Entry>() : values;
    }

    public int getEntryCount() {
        return values.size();
    }

    public Entry getEntryForIndex(int index) {
        return values.get(index);
    }
}
