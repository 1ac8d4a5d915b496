package com.ixreno.lingde.been;

/**
 * One point of a route book's track, as stored in its "track" JSON: latitude, longitude and, for
 * points set in a route planner, the point's description. Tracks saved from a ride
 * (model.Location) carry the same lat and lng keys and no address, so both read back as this
 * class.
 */
public class Location {
    private double lat;
    private double lng;
    private String address;

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
