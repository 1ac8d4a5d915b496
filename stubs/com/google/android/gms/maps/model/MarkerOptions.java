package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Maps' MarkerOptions: the point and icon of a new marker (no icon: the map's
 * default pin).
 */
public final class MarkerOptions {
    LatLng position;
    BitmapDescriptor icon;

    public MarkerOptions position(LatLng latlng) {
        position = latlng;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor iconDescriptor) {
        icon = iconDescriptor;
        return this;
    }
}
