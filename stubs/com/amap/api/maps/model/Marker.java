package com.amap.api.maps.model;

import mapstandin.Pin;

/**
 * Stand-in for AMap's Marker: an icon drawn with its bottom centre on a point of the map. A marker
 * placed by pixels stays on that screen point while the map moves, and its position is the map
 * point under it, until setPosition anchors it to the map again. It has at most one info window,
 * which the map's InfoWindowAdapter supplies. The drawing and the info window are mapstandin.Pin's.
 */
public final class Marker extends Pin<LatLng> {
    Marker(MapHost host, MarkerOptions options) {
        super(host, options.position, options.icon, options.draggable);
    }

    public LatLng getPosition() {
        return position();
    }

    public void setPosition(LatLng position) {
        moveTo(position);
    }

    public void setPositionByPixels(int x, int y) {
        pinAt(x, y);
    }

    public void setIcon(BitmapDescriptor icon) {
        icon(icon);
    }
}
