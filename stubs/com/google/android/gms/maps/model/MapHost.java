package com.google.android.gms.maps.model;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.location.Location;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the Google Maps stand-in, not of Google's API: the state of a plain map (camera, markers
 * with their info window, polylines, the my-location fix) with its Web Mercator projection (tiles
 * of 256 dp) and its drawing. com.google.android.gms.maps.GoogleMap extends it; its members are
 * protected so that callers of GoogleMap see only GoogleMap's own methods.
 */
public abstract class MapHost {
    protected static final float MIN_ZOOM = 2;
    protected static final float MAX_ZOOM = 21;
    private static final double TILE = 256;

    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), MIN_ZOOM, 0, 0);
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    Marker infoWindowMarker;
    private Location myLocation;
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

    private double tile() {
        return TILE * mapContext().getResources().getDisplayMetrics().density;
    }

    private double scale() {
        return tile() * Math.pow(2, camera.zoom);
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

    /** Sets the camera, zoom kept within the map's range. */
    protected void setCamera(CameraPosition position) {
        float zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, position.zoom));
        camera = new CameraPosition(position.target, zoom, position.tilt, position.bearing);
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
            double fit = Math.min(x2 > x1 ? w / ((x2 - x1) * tile()) : Double.MAX_VALUE,
                    y2 > y1 ? h / ((y2 - y1) * tile()) : Double.MAX_VALUE);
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

    protected void hideInfoWindow() {
        hideInfoWindow(infoWindowMarker);
    }

    /** The topmost drawn marker whose icon covers the screen point, or null. */
    protected Marker markerAt(float x, float y) {
        for (int i = markers.size() - 1; i >= 0; i--) {
            if (markers.get(i).contains(x, y)) {
                return markers.get(i);
            }
        }
        return null;
    }

    /** Where the bottom centre of the shown info window goes (above its marker's icon), or null. */
    protected PointF infoWindowAnchor() {
        PointF a = infoWindowMarker == null ? null : infoWindowMarker.anchor();
        return a == null ? null : new PointF(a.x, a.y - infoWindowMarker.iconHeight());
    }

    // ---- my location -------------------------------------------------------------------------

    /** The fix the my-location dot shows; null removes the dot. */
    protected void setMyLocation(Location fix) {
        myLocation = fix;
        overlaysChanged();
    }

    // ---- drawing -----------------------------------------------------------------------------

    protected void drawMap(Canvas canvas) {
        canvas.drawColor(0xFFF2EFE9);
        for (Polyline polyline : new ArrayList<>(polylines)) {
            polyline.draw(canvas, paint);
        }
        if (myLocation != null) {
            PointF p = toScreen(new LatLng(myLocation.getLatitude(), myLocation.getLongitude()));
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xFFFFFFFF);
            canvas.drawCircle(p.x, p.y, 10, paint);
            paint.setColor(0xFF4285F4);
            canvas.drawCircle(p.x, p.y, 7, paint);
        }
        for (Marker marker : new ArrayList<>(markers)) {
            marker.draw(canvas, paint);
        }
    }
}
