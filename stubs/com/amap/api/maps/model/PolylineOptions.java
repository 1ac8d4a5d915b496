package com.amap.api.maps.model;

import mapstandin.LineSpec;

/**
 * Stand-in for AMap's PolylineOptions: the points, colour, width and dash of a new line
 * (mapstandin.LineSpec).
 */
public final class PolylineOptions extends LineSpec<LatLng, PolylineOptions> {
    public PolylineOptions width(float width) {
        this.width = width;
        return this;
    }

    public PolylineOptions setDottedLine(boolean dotted) {
        this.dotted = dotted;
        return this;
    }
}
