/* Stand-in for MPAndroidChart 3.0.x (not served): written from this app's callers. */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.IValueFormatter;

/** The one data set of a pie chart. */
public class PieData extends ChartData<PieDataSet> {
    public PieData(PieDataSet set) {
        super(set);
    }

    public PieDataSet getDataSet() {
        return dataSets.get(0);
    }

    @Override
    public void notifyDataChanged() {
        for (PieDataSet set : dataSets) {
            set.calcMinMax();
        }
    }

    @Override
    public void setValueFormatter(IValueFormatter formatter) {
        getDataSet().setValueFormatter(formatter);
    }

    @Override
    public void setValueTextSize(float size) {
        getDataSet().setValueTextSize(size);
    }

    @Override
    public void setValueTextColor(int color) {
        getDataSet().setValueTextColor(color);
    }
}
