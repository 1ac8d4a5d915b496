package com.amap.api.maps.model;

import mapstandin.Camera;

/**
 * Stand-in for AMap's CameraPosition: the point the map is centred on, its zoom, tilt and bearing.
 */
public class CameraPosition extends Camera<LatLng> {
    public CameraPosition(LatLng target, float zoom, float tilt, float bearing) {
        super(target, zoom, tilt, bearing);
    }
}
