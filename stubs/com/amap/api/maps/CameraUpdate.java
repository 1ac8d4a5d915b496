package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

/**
 * Stand-in for AMap's CameraUpdate: a change of the camera, worked out from the map's current
 * camera and size when the map applies it.
 */
public final class CameraUpdate {
    interface Change {
        CameraPosition apply(AMap map);
    }

    final Change change;

    CameraUpdate(Change change) {
        this.change = change;
    }
}
