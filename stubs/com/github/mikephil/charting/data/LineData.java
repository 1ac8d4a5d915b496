/* Stand-in for MPAndroidChart 3.0.x (not served): written from this app's callers. */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

/** The lines of a line chart. */
public class LineData extends ChartData<ILineDataSet> {
    public LineData(ILineDataSet... sets) {
        super(sets);
    }

    @Override
    public void notifyDataChanged() {
        for (ILineDataSet set : dataSets) {
            set.calcMinMax();
        }
    }

    @Override
    public void setValueFormatter(IValueFormatter formatter) {
        // Each set is cast to LineDataSet, so a set of another ILineDataSet class throws
        // ClassCastException; the library sets these through the interface.
        for (ILineDataSet set : dataSets) {
            ((LineDataSet) set).setValueFormatter(formatter);
        }
    }

    @Override
    public void setValueTextSize(float size) {
        for (ILineDataSet set : dataSets) {
            ((LineDataSet) set).setValueTextSize(size);
        }
    }

    @Override
    public void setValueTextColor(int color) {
        for (ILineDataSet set : dataSets) {
            ((LineDataSet) set).setValueTextColor(color);
        }
    }
}
