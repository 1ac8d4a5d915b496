package com.google.android.gms.maps.model;

import mapstandin.Camera;

/**
 * Stand-in for Google Maps' CameraPosition: the point at the centre of the map, the zoom level,
 * tilt and bearing.
 */
public final class CameraPosition extends Camera<LatLng> {
    public CameraPosition(LatLng target, float zoom, float tilt, float bearing) {
        super(target, zoom, tilt, bearing);
    }
}
