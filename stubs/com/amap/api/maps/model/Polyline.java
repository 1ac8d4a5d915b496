package com.amap.api.maps.model;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for AMap's Polyline: a line through map points, drawn in its colour and width.
 */
public final class Polyline {
    private final MapHost host;
    final List<LatLng> points;
    final int color;
    final float width;
    final boolean dotted;

    Polyline(MapHost host, PolylineOptions options) {
        this.host = host;
        this.points = new ArrayList<>(options.points);
        this.color = options.color;
        this.width = options.width;
        this.dotted = options.dotted;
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
        paint.setColor(color);
        paint.setStrokeWidth(width);
        paint.setPathEffect(dotted ? new DashPathEffect(new float[]{width * 2, width}, 0) : null);
        canvas.drawPath(path, paint);
        paint.setPathEffect(null);
    }
}
