package com.amap.api.maps.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.location.Location;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the AMap stand-in, not of AMap's API: the state of a plain map (camera, markers with
 * their info window, polylines, the my-location fix, day or night) with its Web Mercator projection
 * and its drawing. com.amap.api.maps.AMap extends it; its members are protected so that callers of
 * AMap see only AMap's own methods.
 */
public abstract class MapHost {
    protected static final float MIN_ZOOM = 3;
    protected static final float MAX_ZOOM = 20;
    private static final double TILE = 256;
    private static final double EARTH_RADIUS = 6378137;

    private CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10, 0, 0);
    final List<Marker> markers = new ArrayList<>();
    final List<Polyline> polylines = new ArrayList<>();
    Marker infoWindowMarker;
    private MyLocationStyle myLocationStyle = new MyLocationStyle();
    private Location myLocation;
    private boolean centreOnNextFix = true;
    private boolean night;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    protected MapHost() {
    }

    protected abstract Context mapContext();

    protected abstract int mapWidth();

    protected abstract int mapHeight();

    /** Asks for the map to be drawn again (and the info window to be placed again). */
    protected abstract void overlaysChanged();

    /** The view that shows the marker's info window, or null for none. */
    protected abstract View infoWindowView(Marker marker);

    /** Puts the given info window view on the map, replacing the one shown; null removes it. */
    protected abstract void showInfoWindowView(View view);

    // ---- projection --------------------------------------------------------------------------

    private static double worldX(double lng) {
        return (lng + 180) / 360;
    }

    private static double worldY(double lat) {
        double phi = Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, lat)));
        return (1 - Math.log(Math.tan(phi) + 1 / Math.cos(phi)) / Math.PI) / 2;
    }

    private static double latitudeOf(double worldY) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * worldY))));
    }

    private double scale() {
        return TILE * Math.pow(2, camera.zoom);
    }

    protected PointF toScreen(LatLng p) {
        double s = scale();
        return new PointF((float) (mapWidth() / 2.0 + (worldX(p.longitude) - worldX(camera.target.longitude)) * s),
                (float) (mapHeight() / 2.0 + (worldY(p.latitude) - worldY(camera.target.latitude)) * s));
    }

    protected LatLng fromScreen(float x, float y) {
        double s = scale();
        double wx = worldX(camera.target.longitude) + (x - mapWidth() / 2.0) / s;
        double wy = worldY(camera.target.latitude) + (y - mapHeight() / 2.0) / s;
        return new LatLng(latitudeOf(wy), wx * 360 - 180);
    }

    // ---- camera ------------------------------------------------------------------------------

    protected CameraPosition getCamera() {
        return camera;
    }

    /** Sets the camera, zoom kept within the map's range; a camera without a target keeps the current one. */
    protected void setCamera(CameraPosition position) {
        float zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, position.zoom));
        LatLng target = position.target != null ? position.target : camera.target;
        camera = new CameraPosition(target, zoom, position.tilt, position.bearing);
        overlaysChanged();
    }

    /** The camera that shows the whole box inside the map less the padding on each side. */
    protected CameraPosition cameraFor(LatLngBounds bounds, int padding) {
        double x1 = worldX(bounds.southwest.longitude);
        double x2 = worldX(bounds.northeast.longitude);
        double y1 = worldY(bounds.northeast.latitude);
        double y2 = worldY(bounds.southwest.latitude);
        LatLng centre = new LatLng(latitudeOf((y1 + y2) / 2), (x1 + x2) / 2 * 360 - 180);
        double w = mapWidth() - 2.0 * padding;
        double h = mapHeight() - 2.0 * padding;
        float zoom = camera.zoom;
        if (w > 0 && h > 0 && (x2 > x1 || y2 > y1)) {
            double fit = Math.min(x2 > x1 ? w / ((x2 - x1) * TILE) : Double.MAX_VALUE,
                    y2 > y1 ? h / ((y2 - y1) * TILE) : Double.MAX_VALUE);
            zoom = (float) (Math.log(fit) / Math.log(2));
        }
        return new CameraPosition(centre, zoom, camera.tilt, camera.bearing);
    }

    // ---- overlays ----------------------------------------------------------------------------

    protected Marker newMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        overlaysChanged();
        return marker;
    }

    protected Polyline newPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(this, options);
        polylines.add(polyline);
        overlaysChanged();
        return polyline;
    }

    void remove(Marker marker) {
        hideInfoWindow(marker);
        markers.remove(marker);
        overlaysChanged();
    }

    void remove(Polyline polyline) {
        polylines.remove(polyline);
        overlaysChanged();
    }

    void showInfoWindow(Marker marker) {
        if (!markers.contains(marker)) {
            return;
        }
        infoWindowMarker = marker;
        showInfoWindowView(infoWindowView(marker));
    }

    void hideInfoWindow(Marker marker) {
        if (infoWindowMarker == marker) {
            infoWindowMarker = null;
            showInfoWindowView(null);
        }
    }

    /** The topmost marker whose icon covers the screen point, or null. */
    protected Marker markerAt(float x, float y) {
        for (int i = markers.size() - 1; i >= 0; i--) {
            if (markers.get(i).contains(x, y)) {
                return markers.get(i);
            }
        }
        return null;
    }

    protected boolean isDraggable(Marker marker) {
        return marker.draggable;
    }

    /** Where the bottom centre of the shown info window goes (above its marker's icon), or null. */
    protected PointF infoWindowAnchor() {
        if (infoWindowMarker == null || infoWindowMarker.anchor() == null) {
            return null;
        }
        PointF a = infoWindowMarker.anchor();
        return new PointF(a.x, a.y - infoWindowMarker.iconHeight());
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
    protected void setMyLocation(Location fix) {
        myLocation = fix;
        int type = myLocationStyle.myLocationType;
        LatLng here = new LatLng(fix.getLatitude(), fix.getLongitude());
        if ((type == MyLocationStyle.LOCATION_TYPE_LOCATE && centreOnNextFix) || (type >= 2 && type <= 4)) {
            camera = new CameraPosition(here, camera.zoom, camera.tilt, camera.bearing);
        }
        if (type <= MyLocationStyle.LOCATION_TYPE_LOCATE) {
            centreOnNextFix = false;
        }
        overlaysChanged();
    }

    protected void clearMyLocation() {
        myLocation = null;
        overlaysChanged();
    }

    protected void setNight(boolean night) {
        this.night = night;
        overlaysChanged();
    }

    // ---- drawing -----------------------------------------------------------------------------

    protected void drawMap(Canvas canvas) {
        canvas.drawColor(night ? 0xFF1E2230 : 0xFFF2EFE9);
        for (Polyline polyline : new ArrayList<>(polylines)) {
            polyline.draw(canvas, paint);
        }
        if (myLocation != null) {
            drawMyLocation(canvas);
        }
        for (Marker marker : new ArrayList<>(markers)) {
            marker.draw(canvas, paint);
        }
    }

    private void drawMyLocation(Canvas canvas) {
        PointF p = toScreen(new LatLng(myLocation.getLatitude(), myLocation.getLongitude()));
        double metresPerPixel = Math.cos(Math.toRadians(myLocation.getLatitude())) * 2 * Math.PI * EARTH_RADIUS / scale();
        float radius = (float) (myLocation.getAccuracy() / metresPerPixel);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(myLocationStyle.radiusFillColor);
        canvas.drawCircle(p.x, p.y, radius, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        paint.setColor(myLocationStyle.strokeColor);
        canvas.drawCircle(p.x, p.y, radius, paint);
        if (myLocationStyle.myLocationIcon != null) {
            Bitmap icon = myLocationStyle.myLocationIcon.getBitmap(mapContext());
            canvas.drawBitmap(icon, p.x - icon.getWidth() / 2f, p.y - icon.getHeight() / 2f, null);
        } else {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xFFFFFFFF);
            canvas.drawCircle(p.x, p.y, 10, paint);
            paint.setColor(0xFF3F8EF7);
            canvas.drawCircle(p.x, p.y, 7, paint);
        }
    }
}
