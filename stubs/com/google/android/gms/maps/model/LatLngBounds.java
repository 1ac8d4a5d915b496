package com.google.android.gms.maps.model;

import mapstandin.Box;

/**
 * Stand-in for Google Maps' LatLngBounds: the box between a south-west and a north-east corner;
 * its Builder makes the smallest box that holds the points it is given.
 */
public final class LatLngBounds extends Box<LatLng> {
    public LatLngBounds(LatLng southwest, LatLng northeast) {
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
