package com.amap.api.maps.model;

import mapstandin.Line;

/**
 * Stand-in for AMap's Polyline: a line through map points, drawn in its colour and width, dashed
 * when asked (drawn by mapstandin.Line).
 */
public final class Polyline extends Line<LatLng> {
    Polyline(MapHost host, PolylineOptions options) {
        super(host, options, false);
    }
}
