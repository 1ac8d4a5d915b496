package com.ixreno.lingde.model;

/**
 * One accepted fix of a ride, as uploaded in the ride's "track" JSON: position, the ride's distance
 * so far in km, altitude in metres and speed in m/s.
 */
public class HistoryPoint {
    private double lat;
    private double lng;
    private double distance;
    private int altitude;
    private float speed;

    public HistoryPoint(double lat, double lng, double distance, int altitude, float speed) {
        this.lat = lat;
        this.lng = lng;
        this.distance = distance;
        this.altitude = altitude;
        this.speed = speed;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }
}
