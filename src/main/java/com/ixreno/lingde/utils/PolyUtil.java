package com.ixreno.lingde.utils;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Google's encoded polyline format, as the directions web service sends a route's line.
 */
public class PolyUtil {

    /**
     * Points of an encoded polyline. Each point is two signed values in 1e-5 degrees (latitude,
     * then longitude), each the difference from the previous point's value; a value is stored
     * shifted left by one (inverted when negative) in 5-bit groups, lowest first, each group plus
     * 63 as one character and 0x20 set on every group but the last.
     */
    public static List<LatLng> decode(String encodedPath) {
        List<LatLng> path = new ArrayList<>();
        int index = 0;
        int lat = 0;
        int lng = 0;
        while (index < encodedPath.length()) {
            int[] value = new int[2];
            for (int i = 0; i < 2; i++) {
                int result = 0;
                int shift = 0;
                int b;
                do {
                    b = encodedPath.charAt(index++) - 63;
                    result |= (b & 0x1f) << shift;
                    shift += 5;
                } while (b >= 0x20);
                value[i] = (result & 1) != 0 ? ~(result >> 1) : result >> 1;
            }
            lat += value[0];
            lng += value[1];
            path.add(new LatLng(lat * 1e-5, lng * 1e-5));
        }
        return path;
    }
}
