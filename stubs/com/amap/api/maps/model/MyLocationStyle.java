package com.amap.api.maps.model;

/**
 * Stand-in for AMap's MyLocationStyle: how the my-location layer shows a fix and whether it moves
 * the camera. Types 0 and 1 centre the map once each time the style is applied (1 moves, 0 only
 * shows), 2 to 4 follow every fix, 5 to 7 show the fix without moving the map.
 */
public class MyLocationStyle {
    public static final int LOCATION_TYPE_LOCATE = 1;

    int strokeColor = 0xFF3F8EF7;
    int radiusFillColor = 0x303F8EF7;
    BitmapDescriptor myLocationIcon;
    int myLocationType = 4;

    public MyLocationStyle strokeColor(int color) {
        strokeColor = color;
        return this;
    }

    public MyLocationStyle radiusFillColor(int color) {
        radiusFillColor = color;
        return this;
    }

    public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
        myLocationIcon = icon;
        return this;
    }

    public MyLocationStyle myLocationType(int type) {
        myLocationType = type;
        return this;
    }
}
