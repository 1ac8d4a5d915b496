/*
 * Connects ChartFragment's four chart fields to views in its inflated layout, and clears them
 * again in unbind. The constructor looks up each id and checks its type. unbind may run only once,
 * because it clears target.
 */
package com.ixreno.lingde.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixreno.lingde.R;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;

public class ChartFragment_ViewBinding implements Unbinder {
    private ChartFragment target;

    @UiThread
    public ChartFragment_ViewBinding(ChartFragment target, View source) {
        this.target = target;

        // Throws IllegalStateException naming the field if the id is absent or the view is not a
        // LineChart.
        target.mChart = Utils.findRequiredViewAsType(source, R.id.chart1, "field 'mChart'", LineChart.class);
        target.mChart2 = Utils.findRequiredViewAsType(source, R.id.chart2, "field 'mChart2'", LineChart.class);
        target.mChart3 = Utils.findRequiredViewAsType(source, R.id.chart3, "field 'mChart3'", PieChart.class);
        target.mChart4 = Utils.findRequiredViewAsType(source, R.id.chart4, "field 'mChart4'", PieChart.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ChartFragment target = this.target;
        // A second unbind throws, because target was already set to null by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mChart = null;
        target.mChart2 = null;
        target.mChart3 = null;
        target.mChart4 = null;
    }
}
