package com.ixreno.lingde.utils;

/**
 * Distance between two fixes of a ride.
 */
public class LocationUtil {
    private static final double EARTH_RADIUS = 6371000;

    /**
     * Metres between two points: the great-circle distance over the ground, combined with the
     * height difference (metres) as the two sides of a right triangle.
     */
    public static double calculateDistance(double lat1, double lng1, double lat2, double lng2, double height) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        double ground = 2 * EARTH_RADIUS * Math.asin(Math.sqrt(a));
        return Math.sqrt(ground * ground + height * height);
    }
}
