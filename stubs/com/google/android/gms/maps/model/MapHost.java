package com.google.android.gms.maps.model;

import mapstandin.MapCore;
import mapstandin.MapPane;

/**
 * Part of the Google Maps stand-in, not of Google's API: the shared map (mapstandin.MapCore) with
 * Google's points and cameras (zoom 2 to 21, starting at 0,0, tiles of 256 dp) whose size is the
 * screen's before its view is laid out. com.google.android.gms.maps.GoogleMap extends it; its
 * members are protected so that callers of GoogleMap see only GoogleMap's own methods.
 */
public abstract class MapHost extends MapCore<LatLng, CameraPosition> {
    protected MapHost(MapPane view) {
        super(view, 2, 21, new CameraPosition(new LatLng(0, 0), 2, 0, 0), 0xFF4285F4);
    }

    @Override
    protected LatLng point(double latitude, double longitude) {
        return new LatLng(latitude, longitude);
    }

    @Override
    protected CameraPosition camera(LatLng target, float zoom, float tilt, float bearing) {
        return new CameraPosition(target, zoom, tilt, bearing);
    }

    @Override
    protected double tile() {
        return super.tile() * mapContext().getResources().getDisplayMetrics().density;
    }

    @Override
    protected int mapWidth() {
        return view.getWidth() > 0 ? view.getWidth() : view.getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    protected int mapHeight() {
        return view.getHeight() > 0 ? view.getHeight() : view.getResources().getDisplayMetrics().heightPixels;
    }

    protected Marker newMarker(MarkerOptions options) {
        return addPin(new Marker(this, options));
    }

    protected Polyline newPolyline(PolylineOptions options) {
        return addLine(new Polyline(this, options));
    }
}
