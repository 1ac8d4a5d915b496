/* Stand-in for MPAndroidChart 3.0.x (not served): written from this app's callers. */
package com.github.mikephil.charting.components;

import android.graphics.Canvas;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

/** What a chart draws at its selected value. */
public interface IMarker {
    /** Called with the selected entry before each draw. */
    void refreshContent(Entry e, Highlight highlight);

    /** Draws the marker for the value shown at (posX, posY). */
    void draw(Canvas canvas, float posX, float posY);
}
