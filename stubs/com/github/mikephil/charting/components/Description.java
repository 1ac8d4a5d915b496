/* Stand-in for MPAndroidChart 3.0.x (not served): written from this app's callers. */
package com.github.mikephil.charting.components;

/** The chart's description; no caller gives it a text, so it draws nothing. */
public class Description extends ComponentBase {
}
