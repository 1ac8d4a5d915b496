/* Stand-in for MPAndroidChart 3.0.x (not served): written from this app's callers. */
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.List;

/**
 * What line and pie charts share: the data, the selected value (told to the listener, marked by
 * the marker), the legend, the extra offsets around the content and the Y animation.
 */
public abstract class Chart<T extends ChartData<?>> extends View {
    protected T data;
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private OnChartValueSelectedListener selectionListener;
    private IMarker marker;
    protected boolean touchEnabled = true;
    protected Highlight highlighted;
    protected float phaseY = 1f;
    private final float[] extraOffsets = new float[4];
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(T data) {
        this.data = data;
        highlighted = null;
        notifyDataSetChanged();
    }

    public T getData() {
        return data;
    }

    /** Takes in the data's changed entries (after ChartData.notifyDataChanged) and redraws. */
    public void notifyDataSetChanged() {
        // This only redraws; in MPAndroidChart this call also recomputes the data's ranges, the
        // axes and the legend.
        invalidate();
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        selectionListener = listener;
    }

    public void setMarker(IMarker marker) {
        this.marker = marker;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    /** Space kept free around the content, in dp. */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        extraOffsets[0] = left;
        extraOffsets[1] = top;
        extraOffsets[2] = right;
        extraOffsets[3] = bottom;
        invalidate();
    }

    /** Selects the first given value without telling the listener; null clears the selection. */
    public void highlightValues(Highlight[] highs) {
        // MPAndroidChart keeps every highlight it is given and draws each of them; this keeps only
        // the first.
        highlighted = highs == null || highs.length == 0 ? null : highs[0];
        invalidate();
    }

    public Highlight getHighlighted() {
        // MPAndroidChart's getHighlighted returns the array of all highlights; this returns the
        // single one kept.
        return highlighted;
    }

    public void animateY(int durationMillis) {
        animateY(durationMillis, null);
    }

    /** Grows the values from 0 to their size over the given time. */
    public void animateY(int durationMillis, final Easing.EasingOption easing) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float t = (float) animation.getAnimatedValue();
                phaseY = easing == null ? t : easing.getInterpolation(t);
                invalidate();
            }
        });
        phaseY = 0f;
        animator.start();
    }

    /** Selects (or, given null or the selected value again, deselects) and tells the listener. */
    protected void selectValue(Highlight h, Entry e) {
        if (h == null || (highlighted != null && highlighted.getX() == h.getX()
                && highlighted.getDataSetIndex() == h.getDataSetIndex())) {
            highlighted = null;
            if (selectionListener != null) {
                selectionListener.onNothingSelected();
            }
        } else {
            highlighted = h;
            if (selectionListener != null) {
                selectionListener.onValueSelected(e, h);
            }
        }
        invalidate();
    }

    protected void keepTouches() {
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    /** The view less its padding, the extra offsets and a legend drawn outside the content. */
    protected RectF contentRect() {
        RectF r = new RectF(getPaddingLeft() + dp(extraOffsets[0]), getPaddingTop() + dp(extraOffsets[1]),
                getWidth() - getPaddingRight() - dp(extraOffsets[2]),
                getHeight() - getPaddingBottom() - dp(extraOffsets[3]));
        List<LegendItem> items = legendItems();
        if (legend.isEnabled() && !legend.isDrawInsideEnabled() && !items.isEmpty()) {
            float[] size = legendSize(items);
            if (legend.getOrientation() == Legend.LegendOrientation.VERTICAL) {
                if (legend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.LEFT) {
                    r.left += size[0];
                } else {
                    r.right -= size[0];
                }
            } else if (legend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP) {
                r.top += size[1];
            } else {
                r.bottom -= size[1];
            }
        }
        return r;
    }

    /** One legend line: a colour, the look of its form and a label. */
    protected static class LegendItem {
        final int color;
        final String label;
        final float formSize;
        final float formLineWidth;
        final DashPathEffect formDash;

        LegendItem(int color, String label, float formSize, float formLineWidth, DashPathEffect formDash) {
            this.color = color;
            this.label = label;
            this.formSize = formSize;
            this.formLineWidth = formLineWidth;
            this.formDash = formDash;
        }
    }

    protected abstract List<LegendItem> legendItems();

    private float[] legendSize(List<LegendItem> items) {
        paint.setTextSize(dp(legend.getTextSize()));
        float w = 0, h = 0, lineH = paint.getFontSpacing() + dp(4);
        for (LegendItem item : items) {
            float itemW = dp(item.formSize) + dp(4) + paint.measureText(item.label) + dp(8);
            if (legend.getOrientation() == Legend.LegendOrientation.VERTICAL) {
                w = Math.max(w, itemW);
                h += lineH;
            } else {
                w += itemW;
                // A horizontal legend stays on one line here however wide it grows; MPAndroidChart
                // breaks it onto more lines when it is too wide for the chart.
                h = lineH;
            }
        }
        return new float[]{w, h};
    }

    protected void drawLegend(Canvas canvas) {
        List<LegendItem> items = legendItems();
        if (!legend.isEnabled() || items.isEmpty()) {
            return;
        }
        float[] size = legendSize(items);
        boolean left = legend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.LEFT;
        boolean top = legend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP;
        // Any alignment other than LEFT is drawn at the right edge, and any other than TOP at the
        // bottom; MPAndroidChart also centres a legend aligned CENTER.
        float x = left ? getPaddingLeft() : getWidth() - getPaddingRight() - size[0];
        float y = top ? getPaddingTop() : getHeight() - getPaddingBottom() - size[1];
        float lineH = paint.getFontSpacing() + dp(4);
        for (LegendItem item : items) {
            float form = dp(item.formSize);
            float mid = y + lineH / 2;
            paint.setColor(item.color);
            // Every form other than LINE is drawn as a filled square; MPAndroidChart draws CIRCLE
            // as a circle and draws nothing for NONE and EMPTY.
            if (legend.getForm() == Legend.LegendForm.LINE) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(dp(item.formLineWidth));
                paint.setPathEffect(item.formDash);
                canvas.drawLine(x, mid, x + form, mid, paint);
                paint.setPathEffect(null);
            } else {
                paint.setStyle(Paint.Style.FILL);
                canvas.drawRect(x, mid - form / 2, x + form, mid + form / 2, paint);
            }
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(legend.getTextColor());
            canvas.drawText(item.label, x + form + dp(4), mid + paint.getTextSize() / 3, paint);
            if (legend.getOrientation() == Legend.LegendOrientation.VERTICAL) {
                y += lineH;
            } else {
                x += form + dp(4) + paint.measureText(item.label) + dp(8);
            }
        }
    }

    /** Draws the marker at the selected value's point. */
    protected void drawMarker(Canvas canvas, Entry e, float x, float y) {
        if (marker == null || highlighted == null || e == null) {
            return;
        }
        marker.refreshContent(e, highlighted);
        marker.draw(canvas, x, y);
    }
}
