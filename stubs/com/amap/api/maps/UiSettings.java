package com.amap.api.maps;

/**
 * Stand-in for AMap's UiSettings: whether the map shows its zoom buttons and its my-location button
 * (both drawn by MapView) and whether it may be rotated (the stand-in has no rotate gesture).
 */
public final class UiSettings {
    private final AMap map;
    boolean zoomControlsEnabled = true;
    boolean myLocationButtonEnabled;
    boolean rotateGesturesEnabled = true;

    UiSettings(AMap map) {
        this.map = map;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
        map.overlaysChanged();
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
        map.overlaysChanged();
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGesturesEnabled = enabled;
    }
}
