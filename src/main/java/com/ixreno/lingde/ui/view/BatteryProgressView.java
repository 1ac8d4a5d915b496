package com.ixreno.lingde.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The battery gauge of the ride screen: a horizontal bar filled to the battery's percentage.
 */
public class BatteryProgressView extends ProgressBar {

    public BatteryProgressView(Context context) {
        this(context, null);
    }

    public BatteryProgressView(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setIndeterminate(false);
        setMax(100);
    }

    /** Shows value percent, kept within 0 to 100. */
    public void setValue(int value) {
        setProgress(Math.max(0, Math.min(100, value)));
    }
}
