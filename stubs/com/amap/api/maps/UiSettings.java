package com.amap.api.maps;

/**
 * Stand-in for AMap's UiSettings: whether the map shows its zoom buttons and its my-location button
 * (both drawn by MapView) and whether it may be rotated (the stand-in has no rotate gesture).
 */
public final class UiSettings {
    private final Runnable redraw;
    boolean zoomControlsEnabled = true;
    boolean myLocationButtonEnabled;
    boolean rotateGesturesEnabled = true;

    UiSettings(Runnable redraw) {
        this.redraw = redraw;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
        redraw.run();
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
        redraw.run();
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGesturesEnabled = enabled;
    }
}
