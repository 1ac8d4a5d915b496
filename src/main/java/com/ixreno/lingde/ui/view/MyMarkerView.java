package com.ixreno.lingde.ui.view;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.ixreno.lingde.R;

import java.text.DecimalFormat;

/**
 * Marker of the line charts: tv_des names the line (its callers set it on selection), tv_content
 * shows the selected value.
 */
public class MyMarkerView extends MarkerView {

    private final TextView tvContent;

    public MyMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        tvContent = (TextView) findViewById(R.id.tv_content);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        tvContent.setText(new DecimalFormat("0.#").format(e.getY()));
        super.refreshContent(e, highlight);
    }
}
