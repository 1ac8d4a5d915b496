package com.google.android.gms.maps.model;

import mapstandin.Line;

/**
 * Stand-in for Google Maps' Polyline: a line through map points in its colour, 10 px wide with
 * round joins and caps, until it is removed (drawn by mapstandin.Line).
 */
public final class Polyline extends Line<LatLng> {
    Polyline(MapHost host, PolylineOptions options) {
        super(host, options, true);
    }
}
