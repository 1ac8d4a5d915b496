package com.amap.api.maps.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.location.Location;

import mapstandin.MapCore;
import mapstandin.MapPane;

/**
 * Part of the AMap stand-in, not of AMap's API: the shared map (mapstandin.MapCore) with AMap's
 * points and cameras (zoom 3 to 20, starting over Beijing, tiles of 256 px) and what only AMap's map
 * has: the my-location style (accuracy circle, icon, camera following the fix) and day or night.
 * com.amap.api.maps.AMap extends it; its members are protected so that callers of AMap see only
 * AMap's own methods.
 */
public abstract class MapHost extends MapCore<LatLng, CameraPosition> {
    private static final double EARTH_RADIUS = 6378137;

    private MyLocationStyle myLocationStyle = new MyLocationStyle();
    private boolean centreOnNextFix = true;
    private boolean night;

    protected MapHost(MapPane view) {
        super(view, 3, 20, new CameraPosition(new LatLng(39.90923, 116.397428), 10, 0, 0), 0xFF3F8EF7);
    }

    @Override
    protected LatLng point(double latitude, double longitude) {
        return new LatLng(latitude, longitude);
    }

    @Override
    protected CameraPosition camera(LatLng target, float zoom, float tilt, float bearing) {
        return new CameraPosition(target, zoom, tilt, bearing);
    }

    protected Marker newMarker(MarkerOptions options) {
        return addPin(new Marker(this, options));
    }

    protected Polyline newPolyline(PolylineOptions options) {
        return addLine(new Polyline(this, options));
    }

    // ---- my location, day and night ----------------------------------------------------------

    protected void setStyle(MyLocationStyle style) {
        myLocationStyle = style;
        centreOnNextFix = true;
        overlaysChanged();
    }

    protected void centreOnNextFix() {
        centreOnNextFix = true;
    }

    /** Takes a fix of the my-location layer, moving the camera as the style's type asks. */
    @Override
    protected void setMyLocation(Location fix) {
        int type = myLocationStyle.myLocationType;
        if ((type == MyLocationStyle.LOCATION_TYPE_LOCATE && centreOnNextFix) || (type >= 2 && type <= 4)) {
            recentre(new LatLng(fix.getLatitude(), fix.getLongitude()));
        }
        if (type <= MyLocationStyle.LOCATION_TYPE_LOCATE) {
            centreOnNextFix = false;
        }
        super.setMyLocation(fix);
    }

    protected void clearMyLocation() {
        super.setMyLocation(null);
    }

    protected void setNight(boolean night) {
        this.night = night;
        overlaysChanged();
    }

    @Override
    protected int background() {
        return night ? 0xFF1E2230 : super.background();
    }

    @Override
    protected void drawMyLocation(Canvas canvas, PointF p, Location fix) {
        double metresPerPixel = Math.cos(Math.toRadians(fix.getLatitude())) * 2 * Math.PI * EARTH_RADIUS / scale();
        float radius = (float) (fix.getAccuracy() / metresPerPixel);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(myLocationStyle.radiusFillColor);
        canvas.drawCircle(p.x, p.y, radius, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        paint.setColor(myLocationStyle.strokeColor);
        canvas.drawCircle(p.x, p.y, radius, paint);
        if (myLocationStyle.myLocationIcon != null) {
            Bitmap icon = bitmap(myLocationStyle.myLocationIcon);
            canvas.drawBitmap(icon, p.x - icon.getWidth() / 2f, p.y - icon.getHeight() / 2f, null);
        } else {
            super.drawMyLocation(canvas, p, fix);
        }
    }
}
