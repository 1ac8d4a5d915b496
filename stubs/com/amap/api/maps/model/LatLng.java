package com.amap.api.maps.model;

import mapstandin.Spot;

/**
 * Stand-in for AMap's LatLng (AMap's map SDK can't render here): a point in degrees (mapstandin.Spot).
 */
public class LatLng extends Spot {
    public LatLng(double latitude, double longitude) {
        super(latitude, longitude);
    }
}
