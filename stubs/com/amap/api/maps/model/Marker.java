package com.amap.api.maps.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

/**
 * Stand-in for AMap's Marker: an icon drawn with its bottom centre on a point of the map. A marker
 * placed by pixels stays on that screen point while the map moves, and its position is the map
 * point under it, until setPosition anchors it to the map again. It has at most one info window,
 * which the map's InfoWindowAdapter supplies.
 */
public final class Marker {
    private final MapHost host;
    private BitmapDescriptor icon;
    private LatLng position;
    private PointF pinned;
    final boolean draggable;

    Marker(MapHost host, MarkerOptions options) {
        this.host = host;
        this.icon = options.icon;
        this.position = options.position;
        this.draggable = options.draggable;
    }

    public LatLng getPosition() {
        return pinned != null ? host.fromScreen(pinned.x, pinned.y) : position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        pinned = null;
        host.overlaysChanged();
    }

    public void setPositionByPixels(int x, int y) {
        pinned = new PointF(x, y);
        host.overlaysChanged();
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
        host.overlaysChanged();
    }

    public void showInfoWindow() {
        host.showInfoWindow(this);
    }

    public void hideInfoWindow() {
        host.hideInfoWindow(this);
    }

    public boolean isInfoWindowShown() {
        return host.infoWindowMarker == this;
    }

    public void remove() {
        host.remove(this);
    }

    /** Screen point of the marker's anchor (its icon's bottom centre), or null if it has none. */
    PointF anchor() {
        if (pinned != null) {
            return pinned;
        }
        return position == null ? null : host.toScreen(position);
    }

    Bitmap bitmap() {
        return icon == null ? null : icon.getBitmap(host.mapContext());
    }

    /** Height of the drawn icon, in pixels. */
    int iconHeight() {
        Bitmap b = bitmap();
        return b == null ? DEFAULT_RADIUS * 2 : b.getHeight();
    }

    boolean contains(float x, float y) {
        PointF a = anchor();
        if (a == null) {
            return false;
        }
        Bitmap b = bitmap();
        float halfWidth = b == null ? DEFAULT_RADIUS : b.getWidth() / 2f;
        return x >= a.x - halfWidth && x <= a.x + halfWidth && y >= a.y - iconHeight() && y <= a.y;
    }

    void draw(Canvas canvas, Paint paint) {
        PointF a = anchor();
        if (a == null) {
            return;
        }
        Bitmap b = bitmap();
        if (b != null) {
            canvas.drawBitmap(b, a.x - b.getWidth() / 2f, a.y - b.getHeight(), null);
        } else {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xFFE53935);
            canvas.drawCircle(a.x, a.y - DEFAULT_RADIUS, DEFAULT_RADIUS, paint);
        }
    }

    private static final int DEFAULT_RADIUS = 12;
}
