package com.google.android.gms.maps.model;

import mapstandin.Pin;

/**
 * Stand-in for Google Maps' Marker: an icon drawn with its bottom centre on a point of the map
 * (a plain red pin when it has none), hidden while not visible, with at most one info window on
 * the map at a time, which the map's InfoWindowAdapter supplies. The drawing and the info window
 * are mapstandin.Pin's.
 */
public final class Marker extends Pin<LatLng> {
    Marker(MapHost host, MarkerOptions options) {
        super(host, options.position, options.icon, false);
    }

    public LatLng getPosition() {
        return position();
    }

    public void setPosition(LatLng latlng) {
        moveTo(latlng);
    }

    public void setIcon(BitmapDescriptor iconDescriptor) {
        icon(iconDescriptor);
    }

    public void setVisible(boolean visible) {
        visible(visible);
    }
}
