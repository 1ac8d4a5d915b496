package com.ixreno.lingde.model;

/**
 * One point of a ride saved as a route book. It is written to the same "track" JSON as
 * been.Location (keys lat and lng) and read back as that class.
 */
public class Location {
    private double lat;
    private double lng;

    public Location(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
    }
}
