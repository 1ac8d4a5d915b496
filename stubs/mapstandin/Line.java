package mapstandin;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the map stand-ins (stubs/), not of any library: the base of the AMap and Google Polyline
 * stand-ins, a line through map points drawn in its colour and width (dashed or with round joins
 * and caps where asked), until it is removed.
 */
public abstract class Line<P extends Spot> {
    private final MapCore<P, ?> host;
    private final List<P> points;
    private final int color;
    private final float width;
    private final boolean dotted;
    private final boolean round;

    protected Line(MapCore<P, ?> host, LineSpec<P, ?> options, boolean round) {
        this.host = host;
        this.points = new ArrayList<>(options.points);
        this.color = options.color;
        this.width = options.width;
        this.dotted = options.dotted;
        this.round = round;
    }

    public void remove() {
        host.remove(this);
    }

    void draw(Canvas canvas, Paint paint) {
        if (points.size() < 2) {
            return;
        }
        Path path = new Path();
        for (int i = 0; i < points.size(); i++) {
            PointF p = host.toScreen(points.get(i));
            if (i == 0) {
                path.moveTo(p.x, p.y);
            } else {
                path.lineTo(p.x, p.y);
            }
        }
        paint.setStyle(Paint.Style.STROKE);
        if (round) {
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
        }
        paint.setColor(color);
        paint.setStrokeWidth(width);
        paint.setPathEffect(dotted ? new DashPathEffect(new float[]{width * 2, width}, 0) : null);
        canvas.drawPath(path, paint);
        paint.setPathEffect(null);
    }
}
