/* Stand-in for MPAndroidChart 3.0.x (not served): written from this app's callers. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws each data set as a line (straight or cubic) with circles at its entries, scaled into the
 * content by its Y axis (left or right), with axis labels and grid lines. A tap selects the
 * nearest entry; with dragging and scaling on, a pinch widens the X range and a drag pans it.
 */
public class LineChart extends Chart<LineData> {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    /**
     * Starts true here, but the library defaults the grid background to off, so a chart that never
     * calls setDrawGridBackground gets the grey fill only in this stub.
     */
    private boolean drawGridBackground = true;
    private boolean dragEnabled = true;
    private boolean scaleEnabled = true;
    private float zoom = 1f;
    private float pan;
    private float xMin, xMax;
    private final float[] leftData = new float[2];
    private final float[] rightData = new float[2];
    private RectF content = new RectF();
    private final GestureDetector gestures;
    private final ScaleGestureDetector scaleGestures;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only taps and scrolls are handled here, while the library by default also zooms in on a
        // double tap and keeps panning with deceleration after a fling is let go.
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                selectNearest(e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // An unzoomed drag does nothing here, whereas the library by default highlights
                // the entry under the finger while dragging when there is nothing to pan.
                if (!dragEnabled || zoom <= 1f) {
                    return false;
                }
                keepTouches();
                panBy(-dx);
                return true;
            }
        });
        scaleGestures = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (!scaleEnabled) {
                    return false;
                }
                keepTouches();
                float focus = detector.getFocusX() - content.left;
                // A pinch changes only the X scale here, while the library's setScaleEnabled turns
                // on scaling of both axes.
                float newZoom = Math.max(1f, Math.min(20f, zoom * detector.getScaleFactor()));
                pan = focus - (focus - pan) * newZoom / zoom;
                zoom = newZoom;
                panBy(0);
                return true;
            }
        });
        xAxis.setTextSize(10f);
    }

    public void setDrawGridBackground(boolean draw) {
        drawGridBackground = draw;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    @Override
    public void notifyDataSetChanged() {
        xMin = leftData[0] = rightData[0] = Float.MAX_VALUE;
        xMax = leftData[1] = rightData[1] = -Float.MAX_VALUE;
        if (data != null) {
            for (ILineDataSet set : data.getDataSets()) {
                if (set.getEntryCount() == 0) {
                    continue;
                }
                xMin = Math.min(xMin, set.getXMin());
                xMax = Math.max(xMax, set.getXMax());
                float[] y = set.getAxisDependency() == YAxis.AxisDependency.LEFT ? leftData : rightData;
                y[0] = Math.min(y[0], set.getYMin());
                y[1] = Math.max(y[1], set.getYMax());
            }
        }
        for (float[] y : new float[][]{leftData, rightData}) {
            if (y[0] > y[1]) {
                y[0] = 0f;
                y[1] = 1f;
            }
        }
        if (xMin > xMax) {
            xMin = 0f;
            xMax = 1f;
        }
        super.notifyDataSetChanged();
    }

    private void panBy(float dx) {
        pan = Math.max(content.width() - content.width() * zoom, Math.min(0f, pan + dx));
        invalidate();
    }

    private float[] yRange(YAxis.AxisDependency dependency) {
        return dependency == YAxis.AxisDependency.LEFT ? axisLeft.range(leftData[0], leftData[1])
                : axisRight.range(rightData[0], rightData[1]);
    }

    private float xPx(float x) {
        float range = xMax > xMin ? xMax - xMin : 1f;
        return content.left + pan + (x - xMin) / range * content.width() * zoom;
    }

    private float yPx(float y, float[] range) {
        return content.bottom - (y - range[0]) / (range[1] - range[0]) * content.height();
    }

    private float labelWidth(YAxis axis, float[] range) {
        if (!axis.isEnabled()) {
            return 0f;
        }
        paint.setTextSize(dp(axis.getTextSize()));
        float w = 0;
        for (float v : axis.labelValues(range[0], range[1])) {
            w = Math.max(w, paint.measureText(axis.label(v)));
        }
        return w + dp(6);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null) {
            return;
        }
        float[] left = yRange(YAxis.AxisDependency.LEFT);
        float[] right = yRange(YAxis.AxisDependency.RIGHT);
        RectF r = contentRect();
        r.left += labelWidth(axisLeft, left);
        r.right -= axisRight.isEnabled() ? labelWidth(axisRight, right) : dp(10);
        paint.setTextSize(dp(xAxis.getTextSize()));
        float xLabelH = xAxis.isEnabled() ? paint.getFontSpacing() + dp(4) : 0f;
        if (xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM) {
            r.bottom -= xLabelH;
        } else {
            r.top += xLabelH;
        }
        r.top += dp(8);
        content = r;
        if (drawGridBackground) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(r, paint);
        }
        drawYAxis(canvas, axisLeft, left, true);
        drawYAxis(canvas, axisRight, right, false);
        drawXAxis(canvas);

        int saved = canvas.save();
        canvas.clipRect(r.left - dp(4), r.top - dp(4), r.right + dp(4), r.bottom + dp(4));
        Entry selected = null;
        float selX = 0, selY = 0;
        for (int i = 0; i < data.getDataSetCount(); i++) {
            ILineDataSet set = data.getDataSetByIndex(i);
            float[] range = set.getAxisDependency() == YAxis.AxisDependency.LEFT ? left : right;
            drawSet(canvas, set, range);
            if (highlighted != null && highlighted.getDataSetIndex() == i) {
                for (int j = 0; j < set.getEntryCount(); j++) {
                    Entry e = set.getEntryForIndex(j);
                    if (e.getX() == highlighted.getX()) {
                        selected = e;
                        selX = xPx(e.getX());
                        selY = yPx(e.getY() * phaseY, range);
                        drawHighlight(canvas, set, selX, selY);
                        break;
                    }
                }
            }
        }
        canvas.restoreToCount(saved);
        drawLegend(canvas);
        drawMarker(canvas, selected, selX, selY);
    }

    private void drawYAxis(Canvas canvas, YAxis axis, float[] range, boolean isLeft) {
        if (!axis.isEnabled()) {
            return;
        }
        paint.setStrokeWidth(dp(1));
        if (axis.isDrawGridLinesEnabled()) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.GRAY);
            float[] dash = axis.getGridDash();
            paint.setPathEffect(dash == null ? null : new DashPathEffect(new float[]{dash[0], dash[1]}, dash[2]));
            for (float v : axis.labelValues(range[0], range[1])) {
                float y = yPx(v, range);
                Path p = new Path();
                p.moveTo(content.left, y);
                p.lineTo(content.right, y);
                canvas.drawPath(p, paint);
            }
            paint.setPathEffect(null);
        }
        if (axis.isDrawZeroLineEnabled() && range[0] < 0 && range[1] > 0) {
            paint.setColor(Color.GRAY);
            float y = yPx(0, range);
            canvas.drawLine(content.left, y, content.right, y, paint);
        }
        if (axis.isDrawAxisLineEnabled()) {
            paint.setColor(Color.GRAY);
            float x = isLeft ? content.left : content.right;
            canvas.drawLine(x, content.top, x, content.bottom, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(axis.getTextColor());
        paint.setTextSize(dp(axis.getTextSize()));
        paint.setTextAlign(isLeft ? Paint.Align.RIGHT : Paint.Align.LEFT);
        for (float v : axis.labelValues(range[0], range[1])) {
            float x = isLeft ? content.left - dp(3) : content.right + dp(3);
            canvas.drawText(axis.label(v), x, yPx(v, range) + paint.getTextSize() / 3, paint);
        }
        paint.setTextAlign(Paint.Align.LEFT);
    }

    private void drawXAxis(Canvas canvas) {
        if (!xAxis.isEnabled()) {
            return;
        }
        boolean bottom = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        float edge = bottom ? content.bottom : content.top;
        paint.setStrokeWidth(dp(1));
        paint.setColor(Color.GRAY);
        if (xAxis.isDrawAxisLineEnabled()) {
            canvas.drawLine(content.left, edge, content.right, edge, paint);
        }
        List<Float> values = xLabelValues(xAxis);
        if (xAxis.isDrawGridLinesEnabled()) {
            for (float v : values) {
                canvas.drawLine(xPx(v), content.top, xPx(v), content.bottom, paint);
            }
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(xAxis.getTextColor());
        paint.setTextSize(dp(xAxis.getTextSize()));
        paint.setTextAlign(Paint.Align.CENTER);
        float y = bottom ? edge + paint.getFontSpacing() : edge - dp(4);
        for (float v : values) {
            canvas.drawText(xAxis.label(v), xPx(v), y, paint);
        }
        paint.setTextAlign(Paint.Align.LEFT);
    }

    /** The X labels that fall inside the shown part of the range. */
    private List<Float> xLabelValues(AxisBase axis) {
        List<Float> shown = new ArrayList<>();
        for (float v : axis.labelValues(xMin, xMax)) {
            float px = xPx(v);
            if (px >= content.left - 1 && px <= content.right + 1) {
                shown.add(v);
            }
        }
        return shown;
    }

    private void drawSet(Canvas canvas, ILineDataSet set, float[] range) {
        int n = set.getEntryCount();
        if (n == 0) {
            return;
        }
        Path path = new Path();
        float prevX = 0, prevY = 0;
        for (int j = 0; j < n; j++) {
            Entry e = set.getEntryForIndex(j);
            float x = xPx(e.getX());
            float y = yPx(e.getY() * phaseY, range);
            if (j == 0) {
                path.moveTo(x, y);
            } else if (set.getMode() == com.github.mikephil.charting.data.LineDataSet.Mode.CUBIC_BEZIER) {
                // Both control points sit at the horizontal midpoint between the two entries, so
                // the set's cubic intensity, which the library uses, is ignored. Modes other than
                // CUBIC_BEZIER, such as STEPPED and HORIZONTAL_BEZIER, fall through to straight
                // segments here.
                float mid = (prevX + x) / 2;
                path.cubicTo(mid, prevY, mid, y, x, y);
            } else {
                path.lineTo(x, y);
            }
            prevX = x;
            prevY = y;
        }
        if (set.isDrawFilledEnabled()) {
            Path fill = new Path(path);
            fill.lineTo(prevX, content.bottom);
            fill.lineTo(xPx(set.getEntryForIndex(0).getX()), content.bottom);
            fill.close();
            paint.setStyle(Paint.Style.FILL);
            // The fill uses the line colour at a fixed alpha of 85 and always reaches the bottom
            // edge. The library uses the set's own fill colour and fill alpha, and its fill
            // formatter decides where the fill ends.
            paint.setColor(set.getColor());
            paint.setAlpha(85);
            canvas.drawPath(fill, paint);
            paint.setAlpha(255);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(set.getColor());
        paint.setStrokeWidth(dp(set.getLineWidth()));
        canvas.drawPath(path, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(dp(set.getValueTextSize()));
        paint.setTextAlign(Paint.Align.CENTER);
        for (int j = 0; j < n; j++) {
            Entry e = set.getEntryForIndex(j);
            float x = xPx(e.getX());
            float y = yPx(e.getY() * phaseY, range);
            paint.setColor(set.getCircleColor());
            canvas.drawCircle(x, y, dp(set.getCircleRadius()), paint);
            if (set.isDrawCircleHoleEnabled()) {
                paint.setColor(set.getCircleHoleColor());
                canvas.drawCircle(x, y, dp(set.getCircleHoleRadius()), paint);
            }
            if (set.isDrawValuesEnabled()) {
                paint.setColor(set.getValueTextColor());
                // Values always get this fixed format with at most one decimal, while the library
                // formats them with the set's value formatter.
                canvas.drawText(new java.text.DecimalFormat("#.#").format(e.getY()), x, y - dp(6), paint);
            }
            Drawable icon = e.getIcon();
            if (set.isDrawIconsEnabled() && icon != null) {
                int half = (int) dp(8);
                icon.setBounds((int) x - half, (int) y - half, (int) x + half, (int) y + half);
                icon.draw(canvas);
            }
        }
        paint.setTextAlign(Paint.Align.LEFT);
    }

    private void drawHighlight(Canvas canvas, ILineDataSet set, float x, float y) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp(1));
        paint.setColor(set.getHighLightColor());
        paint.setPathEffect(set.getDashPathEffectHighlight());
        Path p = new Path();
        p.moveTo(x, content.top);
        p.lineTo(x, content.bottom);
        if (set.isHorizontalHighlightIndicatorEnabled()) {
            p.moveTo(content.left, y);
            p.lineTo(content.right, y);
        }
        canvas.drawPath(p, paint);
        paint.setPathEffect(null);
    }

    /** Selects the entry nearest the tap: nearest in X, then nearest in Y among those. */
    private void selectNearest(float tx, float ty) {
        if (!touchEnabled || data == null) {
            return;
        }
        Entry best = null;
        int bestSet = -1;
        float bestDx = Float.MAX_VALUE, bestDy = Float.MAX_VALUE;
        for (int i = 0; i < data.getDataSetCount(); i++) {
            ILineDataSet set = data.getDataSetByIndex(i);
            float[] range = yRange(set.getAxisDependency());
            for (int j = 0; j < set.getEntryCount(); j++) {
                Entry e = set.getEntryForIndex(j);
                float dx = Math.abs(xPx(e.getX()) - tx);
                float dy = Math.abs(yPx(e.getY() * phaseY, range) - ty);
                if (dx < bestDx - 0.5f || (Math.abs(dx - bestDx) <= 0.5f && dy < bestDy)) {
                    best = e;
                    bestSet = i;
                    bestDx = dx;
                    bestDy = dy;
                }
            }
        }
        selectValue(best == null ? null : new Highlight(best.getX(), best.getY(), bestSet), best);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled) {
            return false;
        }
        scaleGestures.onTouchEvent(event);
        return gestures.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected List<LegendItem> legendItems() {
        List<LegendItem> items = new ArrayList<>();
        if (data != null) {
            for (ILineDataSet set : data.getDataSets()) {
                if (set.getLabel() != null) {
                    items.add(new LegendItem(set.getColor(), set.getLabel(), set.getFormSize(),
                            set.getFormLineWidth(), set.getFormLineDashEffect()));
                }
            }
        }
        return items;
    }
}
