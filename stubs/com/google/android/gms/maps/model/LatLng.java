package com.google.android.gms.maps.model;

import mapstandin.Spot;

/**
 * Stand-in for Google Maps' LatLng: a point in degrees, latitude held within [-90, 90] and
 * longitude within [-180, 180). Two points are equal when both coordinates are (mapstandin.Spot).
 */
public final class LatLng extends Spot {
    public LatLng(double latitude, double longitude) {
        super(Math.max(-90, Math.min(90, latitude)),
                longitude >= -180 && longitude < 180 ? longitude : ((longitude + 180) % 360 + 360) % 360 - 180);
    }
}
