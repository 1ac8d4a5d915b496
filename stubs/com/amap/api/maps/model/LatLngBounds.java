package com.amap.api.maps.model;

import mapstandin.Box;

/**
 * Stand-in for AMap's LatLngBounds: the smallest box holding the points given to its builder.
 */
public class LatLngBounds extends Box<LatLng> {
    LatLngBounds(LatLng southwest, LatLng northeast) {
        super(southwest, northeast);
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder extends Span<LatLng, LatLngBounds, Builder> {
        @Override
        protected LatLngBounds box(double south, double west, double north, double east) {
            return new LatLngBounds(new LatLng(south, west), new LatLng(north, east));
        }
    }
}
