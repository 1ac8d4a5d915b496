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

    public static final class Builder extends Span {
        public Builder include(LatLng point) {
            add(point);
            return this;
        }

        public LatLngBounds build() {
            double[] c = corners();
            return new LatLngBounds(new LatLng(c[0], c[1]), new LatLng(c[2], c[3]));
        }
    }
}
