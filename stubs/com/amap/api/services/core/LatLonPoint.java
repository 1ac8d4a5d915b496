package com.amap.api.services.core;

/**
 * Stand-in for AMap's LatLonPoint (AMap's search services can't be reached here): a point in
 * degrees, as the search services take and give it.
 */
public class LatLonPoint {
    private final double latitude;
    private final double longitude;

    public LatLonPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public String toString() {
        return latitude + "," + longitude;
    }
}
