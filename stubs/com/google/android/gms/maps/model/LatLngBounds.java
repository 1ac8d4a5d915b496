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

    public static final class Builder extends Span {
        public Builder include(LatLng point) {
            add(point);
            return this;
        }

        /** Throws IllegalStateException when no point was included. */
        public LatLngBounds build() {
            double[] c = corners();
            return new LatLngBounds(new LatLng(c[0], c[1]), new LatLng(c[2], c[3]));
        }
    }
}
