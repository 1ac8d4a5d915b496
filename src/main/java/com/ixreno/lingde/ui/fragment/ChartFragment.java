/*
 * Sets up four charts from fragment_chart: two line charts and two pie charts, each filled with
 * random values and configured once in init right after binding. One marker view is shared by both
 * line charts. onValueSelected moves the marker to the chart that holds the tapped entry. It sets
 * the marker's label and colour by finding the entry in the lists kept from the latest setData and
 * setData2 calls. The fragment listens for value selection on all four charts, and the bindings
 * made in onCreateView are released in onDestroyView.
 */
package com.ixreno.lingde.ui.fragment;

import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ixreno.lingde.R;
import com.ixreno.lingde.ui.view.MyMarkerView;
import com.ixreno.lingde.ui.view.MyValueFormatter;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

public class ChartFragment extends Fragment implements OnChartValueSelectedListener{

    /**
     * Dual-axis line chart: its first set, haibaValues, is scaled on the left axis and its second
     * set, suduValues, on the right axis.
     */
    @BindView(R.id.chart1)
    LineChart mChart;
    /**
     * Single-set line chart for tapinValues on its left axis; its right axis is disabled.
     */
    @BindView(R.id.chart2)
    LineChart mChart2;
    /**
     * mChart3 holds three slices and mChart4 five; setData3 and setData4 build them the same way.
     */
    @BindView(R.id.chart3)
    PieChart mChart3;
    @BindView(R.id.chart4)
    PieChart mChart4;
    /**
     * Set by ButterKnife.bind in onCreateView and released in onDestroyView.
     */
    Unbinder unbinder;

    /**
     * Child views of the shared marker: onValueSelected writes the series name into tv_des and
     * sets tv_content's text colour to the series colour.
     */
    private TextView tv_des;
    private TextView tv_content;
    private MyMarkerView mv;
    /**
     * Entry lists from the latest setData and setData2 calls, kept so a selected Entry can be
     * traced to its series by list membership; they are null until init has run those methods.
     */
    private ArrayList<Entry> haibaValues,suduValues,tapinValues;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null root, the layout parameters of the XML root are not applied at inflation,
        // and false leaves attaching the view to the fragment manager.
        View view = inflater.inflate(R.layout.fragment_chart, null, false);
        // The autolayout library rescales the inflated tree's dimensions for the screen before any
        // chart is configured.
        AutoUtils.autoSize(view);
        // Binding must come before init, which dereferences every chart field; binding throws if a
        // chart id is missing from the layout.
        unbinder = ButterKnife.bind(this, view);
        init();
        return view;
    }

    /**
     * Configures and fills the two line charts, then the two pie charts. For each line chart, data
     * must be set before the loop that reads getData(), because getData() is null on a chart that
     * has never had data.
     */
    private void init() {
        mChart.setDrawGridBackground(false);
        mChart.getDescription().setEnabled(false);
        mChart.setTouchEnabled(true);
        mChart.setDragEnabled(true);
        mChart.setScaleEnabled(true);
        // Taps on points of this chart call onValueSelected, which labels the shared marker.
        mChart.setOnChartValueSelectedListener(this);

        mChart2.setDrawGridBackground(false);
        mChart2.getDescription().setEnabled(false);
        mChart2.setTouchEnabled(true);
        mChart2.setDragEnabled(true);
        mChart2.setScaleEnabled(true);
        mChart2.setOnChartValueSelectedListener(this);

        // One marker instance serves both line charts; only the chart it refers to changes.
        mv = new MyMarkerView(getContext(), R.layout.custom_marker_view);
        tv_des = mv.findViewById(R.id.tv_des);
        tv_content = mv.findViewById(R.id.tv_content);

        // set the marker to the chart
        mv.setChartView(mChart);
        mChart.setMarker(mv);
        // The marker keeps one chart reference, so after this line it points at mChart2 until
        // onValueSelected retargets it on a tap.
        mv.setChartView(mChart2);
        mChart2.setMarker(mv);

        XAxis xAxis = mChart.getXAxis();
        xAxis.setDrawAxisLine(false);
        // X values are the entry indices 0 to count-1; their labels come from MyValueFormatter.
        xAxis.setValueFormatter(new MyValueFormatter());
        xAxis.setTextColor(getResources().getColor(R.color.shouye_text_gray));
        xAxis.setDrawGridLines(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);


        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.removeAllLimitLines(); // reset all limit lines to avoid overlapping lines
        // A fixed range of 0 to 105 keeps the scale stable across random data; set one never
        // exceeds 40, so it stays in the lower part of the chart.
        leftAxis.setAxisMaximum(105f);
        leftAxis.setTextColor(getResources().getColor(R.color.shouye_text_gray));
        leftAxis.setAxisMinimum(0f);
        leftAxis.enableGridDashedLine(3f, 5f, 1f);
        // Forcing four labels spaces them evenly over the fixed range, at 0, 35, 70 and 105.
        leftAxis.setLabelCount(4,true);
        leftAxis.setDrawZeroLine(false);
        leftAxis.setDrawAxisLine(false);


        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.enableGridDashedLine(3f, 5f, 1f);
        // The right axis runs from 0 to 80 for set two, whose values from setData(5, 50) lie in
        // [0, 50); four forced labels fall at 0, about 26.7, about 53.3 and 80.
        rightAxis.setAxisMaximum(80f);
        rightAxis.setAxisMinimum(0f);
        rightAxis.setTextColor(getResources().getColor(R.color.shouye_text_gray));
        rightAxis.setLabelCount(4,true);
        rightAxis.setDrawAxisLine(false);
        // Only the left axis draws grid lines, so the two axes with different ranges do not draw
        // two grids.
        rightAxis.setDrawGridLines(false);
        rightAxis.setGranularityEnabled(false);
        mChart.getAxisRight().setEnabled(true);

        // set data
        setData(5, 50);

        // Started after the data is set; the points grow from the axis over 500 ms.
        mChart.animateY(500);
        Legend l = mChart.getLegend();
        l.setForm(Legend.LegendForm.LINE);

        // getData() is non-null here only because setData has already run; the cast holds because
        // setData creates only LineDataSet objects.
        List<ILineDataSet> dataSetList = mChart.getData().getDataSets();
        for (ILineDataSet iSet : dataSetList) {
            LineDataSet set = (LineDataSet) iSet;
            // Because later setData calls replace values inside these same sets, the Bezier mode
            // set here survives refreshes.
            set.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        }

        xAxis = mChart2.getXAxis();
        xAxis.setDrawAxisLine(false);
        xAxis.setValueFormatter(new MyValueFormatter());
        xAxis.setTextColor(getResources().getColor(R.color.shouye_text_gray));
        xAxis.setDrawGridLines(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);


        leftAxis = mChart2.getAxisLeft();
        leftAxis.removeAllLimitLines(); // reset all limit lines to avoid overlapping lines
        leftAxis.setAxisMaximum(105f);
        leftAxis.setAxisMinimum(0f);
        leftAxis.setTextColor(getResources().getColor(R.color.shouye_text_gray));
        leftAxis.enableGridDashedLine(3f, 5f, 1f);
        // Unlike on mChart, the label count is not forced here, so the library may choose other
        // label positions within 0 to 105.
        leftAxis.setLabelCount(4);
        leftAxis.setDrawZeroLine(false);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setDrawLimitLinesBehindData(true);

        // mChart2 has one set, bound to the left axis, so its right axis is disabled.
        mChart2.getAxisRight().setEnabled(false);
        mChart2.getAxisRight().setDrawAxisLine(false);
        mChart2.getAxisRight().setDrawLimitLinesBehindData(true);

        // set data
        setData2(5, 50);

        mChart2.animateY(500);
        Legend l2 = mChart2.getLegend();
        l2.setForm(Legend.LegendForm.LINE);

        // The same order rule as for mChart applies: setData2 must have run so that getData() is
        // non-null.
        List<ILineDataSet> dataSetList2 = mChart2.getData().getDataSets();
        for (ILineDataSet iSet : dataSetList2) {
            LineDataSet set = (LineDataSet) iSet;
            set.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        }

        // Percent mode makes each slice show its share of the total instead of its raw value; the
        // PercentFormatter in setData3 formats those shares.
        mChart3.setUsePercentValues(true);
        mChart3.getDescription().setEnabled(false);
        // A coefficient close to 1 lets a flung pie keep turning longer before it stops.
        mChart3.setDragDecelerationFrictionCoef(0.95f);
        // The side offsets of 20 leave room for the value labels drawn outside the slices.
        mChart3.setExtraOffsets(20.f, 10.f, 20.f, 10.f);
        mChart3.setDrawHoleEnabled(true);
        mChart3.setHoleColor(getResources().getColor(R.color.bg));
        mChart3.setTransparentCircleColor(getResources().getColor(R.color.bg));
        // Alpha uses a 0 to 255 scale, so 1 leaves the ring around the hole nearly invisible.
        mChart3.setTransparentCircleAlpha(1);
        // The hole radius is a percentage of the pie radius, so the slices form a ring over the
        // outer half.
        mChart3.setHoleRadius(50f);
        mChart3.setDrawCenterText(true);
        // Angle 0 starts the first slice at the three o'clock position rather than at the library
        // default.
        mChart3.setRotationAngle(0);
        mChart3.setRotationEnabled(true);
        mChart3.setHighlightPerTapEnabled(true);
        // Slice taps also reach onValueSelected; the entry is in none of the lists there, so the
        // marker is pointed back at mChart.
        mChart3.setOnChartValueSelectedListener(this);
        // Three slices, each drawn from [20, 120) as traced in setData4.
        setData3(3, 100);
        // A longer ease-in-out animation than the 500 ms used by the line charts.
        mChart3.animateY(1400, Easing.EasingOption.EaseInOutQuad);
        Legend l3 = mChart3.getLegend();
        l3.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l3.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l3.setOrientation(Legend.LegendOrientation.VERTICAL);
        l3.setDrawInside(false);
        // Slices carry empty labels and the legend is off, so only the percentage labels outside
        // the slices identify them.
        l3.setEnabled(false);

        mChart4.setUsePercentValues(true);
        mChart4.getDescription().setEnabled(false);
        mChart4.setDragDecelerationFrictionCoef(0.95f);
        mChart4.setExtraOffsets(20.f, 10.f, 20.f, 10.f);
        mChart4.setDrawHoleEnabled(true);
        mChart4.setHoleColor(getResources().getColor(R.color.bg));
        mChart4.setTransparentCircleColor(getResources().getColor(R.color.bg));
        mChart4.setTransparentCircleAlpha(1);
        mChart4.setHoleRadius(50f);
        mChart4.setDrawCenterText(true);
        mChart4.setRotationAngle(0);
        mChart4.setRotationEnabled(true);
        mChart4.setHighlightPerTapEnabled(true);
        mChart4.setOnChartValueSelectedListener(this);
        // Five slices use each of the five colours once.
        setData4(5, 100);
        mChart4.animateY(1400, Easing.EasingOption.EaseInOutQuad);
        Legend l4 = mChart4.getLegend();
        l4.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l4.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l4.setOrientation(Legend.LegendOrientation.VERTICAL);
        l4.setDrawInside(false);
        l4.setEnabled(false);



    }

    /**
     * Builds count random slices and replaces mChart4's data outright; unlike the line-chart
     * setters, it reuses no existing set.
     */
    private void setData4(int count, float maxValue) {
        ArrayList<PieEntry> entries = new ArrayList<PieEntry>();

        for (int i = 0; i < count ; i++) {
            // Each value is random*max plus max/5. With max 100, a draw of 0.5 gives 70, and every
            // value lies in [20, 120). With five slices the smallest possible share is
            // 20/(20+4*120) = 4 percent.
            entries.add(new PieEntry((float) (Math.random() * maxValue) + maxValue / 5,""));
        }

        PieDataSet dataSet = new PieDataSet(entries, "Election Results");
        dataSet.setSliceSpace(3f);
        dataSet.setSelectionShift(5f);
        // Colours go to slices by index, so the first slice gets the first colour.
        ArrayList<Integer> colors = new ArrayList<Integer>();
        colors.add(Color.parseColor("#01A7FB"));
        colors.add(Color.parseColor("#FB3A01"));
        colors.add(Color.parseColor("#2A29CD"));
        colors.add(Color.parseColor("#6029CD"));
        colors.add(Color.parseColor("#FF7F00"));
        dataSet.setColors(colors);
        // Values placed outside the slices are joined to them by a two-part line that starts at 80
        // percent of the slice radius; the two part lengths are relative to the pie size.
        dataSet.setValueLinePart1OffsetPercentage(80f);
        dataSet.setValueLinePart1Length(0.2f);
        dataSet.setValueLinePart2Length(.4f);
        dataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        PieData data = new PieData(dataSet);
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(11f);
        data.setValueTextColor(getResources().getColor(R.color.text_gray));
        mChart4.setData(data);

        // undo all highlights
        mChart4.highlightValues(null);

        // Redraws the chart with the new data.
        mChart4.invalidate();
    }

    /**
     * Same construction as setData4, for mChart3; with count 3, only the first three colours
     * appear.
     */
    private void setData3(int count, float maxValue) {
        ArrayList<PieEntry> entries = new ArrayList<PieEntry>();

        for (int i = 0; i < count ; i++) {
            entries.add(new PieEntry((float) (Math.random() * maxValue) + maxValue / 5,""));
        }

        PieDataSet dataSet = new PieDataSet(entries, "Election Results");
        dataSet.setSliceSpace(3f);
        dataSet.setSelectionShift(5f);
        ArrayList<Integer> colors = new ArrayList<Integer>();
        colors.add(Color.parseColor("#01A7FB"));
        colors.add(Color.parseColor("#FB3A01"));
        colors.add(Color.parseColor("#2A29CD"));
        colors.add(Color.parseColor("#6029CD"));
        colors.add(Color.parseColor("#FF7F00"));
        dataSet.setColors(colors);
        dataSet.setValueLinePart1OffsetPercentage(80f);
        dataSet.setValueLinePart1Length(0.2f);
        dataSet.setValueLinePart2Length(.4f);
        dataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        PieData data = new PieData(dataSet);
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(11f);
        data.setValueTextColor(getResources().getColor(R.color.text_gray));
        mChart3.setData(data);

        // undo all highlights
        mChart3.highlightValues(null);

        mChart3.invalidate();
    }

    /**
     * Rebuilds tapinValues with count random points in [0, maxValue) at x = 0..count-1. If mChart2
     * already has a set, its values are replaced in place, which keeps its styling and Bezier
     * mode. Otherwise a new styled set bound to the left axis is created.
     */
    private void setData2(int count, int maxValue) {
        tapinValues = new ArrayList<Entry>();
        for (int i = 0; i < count; i++) {
            float val = (float) (Math.random() * maxValue);
            tapinValues.add(new Entry(i, val, getResources().getDrawable(R.mipmap.ic_launcher)));
        }

        LineDataSet set1;

        // When init makes the first call, the chart has no data, so the else branch creates and
        // styles the set; the reuse branch applies only to later calls.
        if (mChart2.getData() != null && mChart2.getData().getDataSetCount() > 0) {
            set1 = (LineDataSet) mChart2.getData().getDataSetByIndex(0);
            set1.setValues(tapinValues);
            // Both notifications are needed: the data recomputes its minimum and maximum, and the
            // chart then recomputes its axes and layout from them.
            mChart2.getData().notifyDataChanged();
            mChart2.notifyDataSetChanged();
        } else {
            // create a dataset and give it a type
            set1 = new LineDataSet(tapinValues, null);

            set1.setDrawIcons(false);
            // The highlight is a dashed vertical line only, because the horizontal indicator is
            // turned off below.
            set1.enableDashedHighlightLine(10f, 5f, 0f);
            set1.setColor(getResources().getColor(R.color.text_orange));
            set1.setCircleColor(Color.WHITE);
            set1.setLineWidth(2f);
            set1.setAxisDependency(YAxis.AxisDependency.LEFT);
            set1.setCircleRadius(3f);
            set1.setCircleHoleRadius(2.2f);
            set1.setCircleColorHole(getResources().getColor(R.color.text_orange));
            set1.setDrawCircleHole(true);
            set1.setValueTextSize(9f);
            set1.setDrawFilled(false);
            set1.setDrawHorizontalHighlightIndicator(false);
            set1.setFormLineWidth(1f);

            // Per-point value text is not drawn; tapped values are shown through the shared
            // marker.
            set1.setDrawValues(false);
            set1.setHighLightColor(Color.parseColor("#7d8299"));

            set1.setFormLineDashEffect(new DashPathEffect(new float[]{10f, 5f}, 0f));
            set1.setFormSize(15.f);
            // create a data object with the datasets
            LineData data = new LineData(set1);
            // set data
            mChart2.setData(data);
        }
    }



    /**
     * Builds count random points per set at x = 0..count-1. The first set is in [0, 40) regardless
     * of range; the second is in [0, range). Both value lists are replaced on each
     * call, so onValueSelected matches only the latest entries.
     */
    private void setData(int count, float range) {

        // Each call creates fresh lists instead of clearing the old ones, so entries already
        // handed to the chart are not changed by this loop.
        haibaValues = new ArrayList<Entry>();
        float val;
        for (int i = 0; i < count; i++) {
            // The fixed bound of 40 keeps set one well inside the left axis range of 0 to 105.
            val = (float) (Math.random() * 40);
            haibaValues.add(new Entry(i, val,getResources().getDrawable(R.mipmap.ic_launcher)));
        }

        suduValues = new ArrayList<Entry>();
        for (int i = 0; i < count; i++) {
            val = (float) (Math.random() * range);
            suduValues.add(new Entry(i, val, getResources().getDrawable(R.mipmap.ic_launcher)));
        }

        LineDataSet set1, set2;

        // The reuse branch reads sets 0 and 1, which relies on the else branch having created
        // exactly two sets.
        if (mChart.getData() != null && mChart.getData().getDataSetCount() > 0) {
            set1 = (LineDataSet) mChart.getData().getDataSetByIndex(0);
            set2 = (LineDataSet) mChart.getData().getDataSetByIndex(1);
            set1.setValues(haibaValues);
            set2.setValues(suduValues);
            mChart.getData().notifyDataChanged();
            mChart.notifyDataSetChanged();
        } else {
            // create a dataset and give it a type
            set1 = new LineDataSet(haibaValues, null);

            set1.setDrawIcons(false);
            set1.enableDashedHighlightLine(10f, 5f, 0f);
            set1.setColor(getResources().getColor(R.color.text_orange));
            set1.setCircleColor(Color.WHITE);
            set1.setLineWidth(2f);
            // Set one is scaled against the left axis, from 0 to 105.
            set1.setAxisDependency(YAxis.AxisDependency.LEFT);
            set1.setCircleRadius(3f);
            set1.setCircleHoleRadius(2.2f);
            set1.setCircleColorHole(getResources().getColor(R.color.text_orange));
            set1.setDrawCircleHole(true);
            set1.setValueTextSize(9f);
            set1.setDrawFilled(false);
            set1.setDrawHorizontalHighlightIndicator(false);
            set1.setFormLineWidth(1f);

            set1.setDrawValues(false);
            set1.setHighLightColor(Color.parseColor("#7d8299"));


            set1.setFormLineDashEffect(new DashPathEffect(new float[]{10f, 5f}, 0f));
            set1.setFormSize(15.f);
            // create a dataset and give it a type
            set2 = new LineDataSet(suduValues, null);

            set2.setDrawIcons(false);
            set2.enableDashedHighlightLine(10f, 5f, 0f);
            set2.setColor(getResources().getColor(R.color.text_blue));
            set2.setCircleColor(Color.WHITE);
            set2.setLineWidth(2f);
            set2.setCircleRadius(3f);
            set2.setCircleHoleRadius(2.2f);
            set2.setCircleColorHole(getResources().getColor(R.color.text_blue));
            set2.setDrawCircleHole(true);
            // Set two is scaled against the right axis, from 0 to 80.
            set2.setAxisDependency(YAxis.AxisDependency.RIGHT);
            set2.setValueTextSize(9f);
            set2.setDrawFilled(false);
            set2.setFormLineWidth(1f);
            set2.setDrawHorizontalHighlightIndicator(false);
            set2.setHighLightColor(Color.parseColor("#7D8299"));
            set2.setDrawValues(false);
            set2.setFormLineDashEffect(new DashPathEffect(new float[]{10f, 5f}, 0f));
            set2.setFormSize(15.f);
            // create a data object with the datasets
            LineData data = new LineData(set1, set2);
            // set data
            mChart.setData(data);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the four chart fields; the marker, its text views and the entry lists
        // stay referenced.
        unbinder.unbind();
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {
        // Entries are matched by list membership, searching the latest lists in this order. Pie
        // entries are in none of them, so a slice tap leaves the marker labels unchanged.
        // The shared marker is placed within the line chart that holds the entry.
        mv.setChartView(tapinValues.contains(e) ? mChart2 : mChart);
        if(haibaValues.contains(e)){
            tv_des.setText(getString(R.string.haiba));
            tv_content.setTextColor(getResources().getColor(R.color.text_orange));
        }else if(suduValues.contains(e)){
            tv_des.setText(getString(R.string.sudu));
            tv_content.setTextColor(getResources().getColor(R.color.text_blue));
        }else if(tapinValues.contains(e)){
            tv_des.setText(getString(R.string.tapin));
            tv_content.setTextColor(getResources().getColor(R.color.text_orange));
        }
       // Redraws the marker so the new label and colour appear.
       mv.invalidate();
    }

    /**
     * Clearing the selection leaves the marker labels as they were.
     */
    @Override
    public void onNothingSelected() {

    }
}
