/* Stand-in for MPAndroidChart 3.0.x (not served): written from this app's callers. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Draws the data set's entries as slices around a hole, each with its value (or its share in
 * percent) inside the slice or at the end of a line outside it. A tap selects a slice (moved
 * out); a drag turns the pie, which keeps turning and slows down after it is let go.
 */
public class PieChart extends Chart<PieData> {
    private boolean usePercentValues;
    private float frictionCoef = 0.9f;
    private boolean drawHole = true;
    private int holeColor = Color.WHITE;
    private int transparentCircleColor = Color.WHITE;
    private int transparentCircleAlpha = 100;
    private float holeRadius = 50f;
    private boolean drawCenterText = true;
    private float rotationAngle = 270f;
    private boolean rotationEnabled = true;
    private boolean highlightPerTap = true;
    private float cx, cy, radius;
    private float lastAngle;
    private long lastTime;
    private float velocity;
    private boolean turning;
    private float downX, downY;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Values are drawn as their share of the total, in percent. */
    public void setUsePercentValues(boolean use) {
        usePercentValues = use;
    }

    /** How much of its speed a let-go pie keeps per frame (0: stops at once, below 1). */
    public void setDragDecelerationFrictionCoef(float coef) {
        frictionCoef = Math.max(0f, Math.min(coef, 0.999f));
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    public void setHoleColor(int color) {
        holeColor = color;
    }

    public void setTransparentCircleColor(int color) {
        transparentCircleColor = color;
    }

    /** Alpha (0..255) of the ring drawn around the hole. */
    public void setTransparentCircleAlpha(int alpha) {
        transparentCircleAlpha = alpha;
    }

    /** Radius of the hole in percent of the pie's radius. */
    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    /** No caller gives the pie a centre text, so the flag is only kept. */
    public void setDrawCenterText(boolean enabled) {
        drawCenterText = enabled;
    }

    /** Where the first slice starts, in degrees clockwise from 3 o'clock. */
    public void setRotationAngle(float angle) {
        // Java's % keeps the sign, so a negative angle stays negative here and getRotationAngle
        // returns it, whereas the library normalises the stored rotation into 0 to 360.
        rotationAngle = angle % 360f;
        invalidate();
    }

    public float getRotationAngle() {
        return rotationAngle;
    }

    public void setRotationEnabled(boolean enabled) {
        rotationEnabled = enabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        highlightPerTap = enabled;
    }

    private String valueText(PieDataSet set, PieEntry e, float sum) {
        float value = usePercentValues && sum > 0 ? e.getY() / sum * 100f : e.getY();
        IValueFormatter f = set.getValueFormatter();
        return f != null ? f.getFormattedValue(value, e, 0) : new DecimalFormat("#.#").format(value);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.getDataSetCount() == 0) {
            return;
        }
        PieDataSet set = data.getDataSet();
        RectF r = contentRect();
        float shift = dp(set.getSelectionShift());
        cx = r.centerX();
        cy = r.centerY();
        radius = Math.min(r.width(), r.height()) / 2f - shift;
        if (set.getYValuePosition() == PieDataSet.ValuePosition.OUTSIDE_SLICE) {
            radius /= 1f + set.getValueLinePart1Length();
        }
        if (radius <= 0) {
            return;
        }
        float sum = set.getYValueSum();
        float angle = rotationAngle;
        float space = (float) Math.toDegrees(dp(set.getSliceSpace()) / radius);
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < set.getEntryCount(); i++) {
            PieEntry e = set.getEntryForIndex(i);
            float sweep = sum > 0 ? Math.abs(e.getY()) / sum * 360f * phaseY : 0f;
            float mid = (float) Math.toRadians(angle + sweep / 2);
            float off = highlighted != null && (int) highlighted.getX() == i ? shift : 0f;
            float ox = (float) Math.cos(mid) * off, oy = (float) Math.sin(mid) * off;
            paint.setColor(set.getColor(i));
            float drawn = sweep > space ? sweep - space : sweep;
            canvas.drawArc(new RectF(cx - radius + ox, cy - radius + oy, cx + radius + ox, cy + radius + oy),
                    angle + (sweep - drawn) / 2, drawn, true, paint);
            angle += sweep;
        }
        if (drawHole) {
            paint.setColor(transparentCircleColor);
            paint.setAlpha(transparentCircleAlpha);
            // The ring is always 5 percent of the radius wider than the hole. In the library its
            // radius is a separate setting, 55 percent by default, and does not follow
            // setHoleRadius.
            canvas.drawCircle(cx, cy, radius * (holeRadius + 5f) / 100f, paint);
            paint.setAlpha(255);
            paint.setColor(holeColor);
            canvas.drawCircle(cx, cy, radius * holeRadius / 100f, paint);
        }
        // Only values are drawn on the slices here, while the library by default also draws each
        // entry's label on its slice.
        drawValues(canvas, set, sum);
        drawLegend(canvas);
    }

    private void drawValues(Canvas canvas, PieDataSet set, float sum) {
        if (!set.isDrawValuesEnabled() || sum <= 0) {
            return;
        }
        paint.setTextSize(dp(set.getValueTextSize()));
        paint.setStrokeWidth(dp(1));
        float angle = rotationAngle;
        boolean outside = set.getYValuePosition() == PieDataSet.ValuePosition.OUTSIDE_SLICE;
        float inner = drawHole ? radius * holeRadius / 100f : 0f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            PieEntry e = set.getEntryForIndex(i);
            float sweep = Math.abs(e.getY()) / sum * 360f * phaseY;
            double mid = Math.toRadians(angle + sweep / 2);
            float cos = (float) Math.cos(mid), sin = (float) Math.sin(mid);
            String text = valueText(set, e, sum);
            paint.setColor(set.getValueTextColor());
            if (outside) {
                float r1 = radius * set.getValueLinePart1OffsetPercentage() / 100f;
                float r2 = radius * (1f + set.getValueLinePart1Length());
                float x2 = cx + cos * r2, y2 = cy + sin * r2;
                float x3 = x2 + (cos >= 0 ? 1 : -1) * radius * set.getValueLinePart2Length();
                paint.setStyle(Paint.Style.STROKE);
                canvas.drawLine(cx + cos * r1, cy + sin * r1, x2, y2, paint);
                canvas.drawLine(x2, y2, x3, y2, paint);
                paint.setStyle(Paint.Style.FILL);
                paint.setTextAlign(cos >= 0 ? Paint.Align.LEFT : Paint.Align.RIGHT);
                canvas.drawText(text, x3 + (cos >= 0 ? dp(2) : -dp(2)), y2 + paint.getTextSize() / 3, paint);
            } else {
                float rm = (radius + inner) / 2f;
                paint.setStyle(Paint.Style.FILL);
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(text, cx + cos * rm, cy + sin * rm + paint.getTextSize() / 3, paint);
            }
            angle += sweep;
        }
        paint.setTextAlign(Paint.Align.LEFT);
    }

    /** The angle of a point around the centre, in degrees clockwise from 3 o'clock. */
    private float angleOf(float x, float y) {
        float a = (float) Math.toDegrees(Math.atan2(y - cy, x - cx));
        return a < 0 ? a + 360f : a;
    }

    /** The index of the slice under a point, or -1. */
    private int sliceAt(float x, float y) {
        float d = (float) Math.hypot(x - cx, y - cy);
        if (data == null || radius <= 0 || d > radius || (drawHole && d < radius * holeRadius / 100f)) {
            return -1;
        }
        PieDataSet set = data.getDataSet();
        float sum = set.getYValueSum();
        float a = ((angleOf(x, y) - rotationAngle) % 360f + 360f) % 360f;
        float start = 0;
        for (int i = 0; i < set.getEntryCount(); i++) {
            float sweep = Math.abs(set.getEntryForIndex(i).getY()) / sum * 360f;
            if (a >= start && a < start + sweep) {
                return i;
            }
            start += sweep;
        }
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                velocity = 0;
                turning = false;
                downX = x;
                downY = y;
                lastAngle = angleOf(x, y);
                lastTime = event.getEventTime();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (rotationEnabled && (turning || Math.hypot(x - downX, y - downY) > dp(8))) {
                    turning = true;
                    keepTouches();
                    float a = angleOf(x, y);
                    float delta = ((a - lastAngle) % 360f + 540f) % 360f - 180f;
                    long dt = Math.max(1, event.getEventTime() - lastTime);
                    velocity = delta / dt;
                    setRotationAngle(rotationAngle + delta);
                    lastAngle = a;
                    lastTime = event.getEventTime();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (turning) {
                    keepTurning();
                } else if (highlightPerTap) {
                    int i = sliceAt(x, y);
                    PieEntry e = i < 0 ? null : data.getDataSet().getEntryForIndex(i);
                    selectValue(e == null ? null : new Highlight(i, e.getY(), 0), e);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /** After a turn is let go: turns on, losing speed by the friction coefficient per frame. */
    private void keepTurning() {
        if (Math.abs(velocity) < 0.001f || frictionCoef == 0f) {
            return;
        }
        postOnAnimation(new Runnable() {
            @Override
            public void run() {
                velocity *= frictionCoef;
                setRotationAngle(rotationAngle + velocity * 16f);
                if (Math.abs(velocity) >= 0.001f && !turning) {
                    postOnAnimation(this);
                }
            }
        });
        turning = false;
    }

    @Override
    protected List<LegendItem> legendItems() {
        List<LegendItem> items = new ArrayList<>();
        if (data != null && data.getDataSetCount() > 0) {
            PieDataSet set = data.getDataSet();
            for (int i = 0; i < set.getEntryCount(); i++) {
                String label = set.getEntryForIndex(i).getLabel();
                if (label != null && !label.isEmpty()) {
                    items.add(new LegendItem(set.getColor(i), label, 8f, 3f, null));
                }
            }
        }
        return items;
    }
}
