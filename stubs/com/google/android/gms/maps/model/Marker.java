package com.google.android.gms.maps.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

/**
 * Stand-in for Google Maps' Marker: an icon drawn with its bottom centre on a point of the map
 * (a plain red pin when it has none), hidden while not visible, with at most one info window on
 * the map at a time, which the map's InfoWindowAdapter supplies.
 */
public final class Marker {
    private static final int DEFAULT_RADIUS = 12;

    private final MapHost host;
    private LatLng position;
    private BitmapDescriptor icon;
    private boolean visible = true;

    Marker(MapHost host, MarkerOptions options) {
        this.host = host;
        this.position = options.position;
        this.icon = options.icon;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng latlng) {
        position = latlng;
        host.overlaysChanged();
    }

    public void setIcon(BitmapDescriptor iconDescriptor) {
        icon = iconDescriptor;
        host.overlaysChanged();
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        if (!visible) {
            hideInfoWindow();
        }
        host.overlaysChanged();
    }

    public void remove() {
        host.remove(this);
    }

    public void showInfoWindow() {
        if (visible) {
            host.showInfoWindow(this);
        }
    }

    public void hideInfoWindow() {
        host.hideInfoWindow(this);
    }

    public boolean isInfoWindowShown() {
        return host.infoWindowMarker == this;
    }

    /** Screen point of the icon's bottom centre, or null while the marker is not drawn. */
    PointF anchor() {
        return visible && position != null ? host.toScreen(position) : null;
    }

    private Bitmap bitmap() {
        return icon == null ? null : icon.getBitmap(host.mapContext());
    }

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
}
