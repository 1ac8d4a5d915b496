package com.google.android.gms.maps;

/**
 * Stand-in for Google Maps' UiSettings: whether the map shows its my-location button (drawn by
 * MapView while the my-location layer is on).
 */
public final class UiSettings {
    private final Runnable redraw;
    boolean myLocationButtonEnabled = true;

    UiSettings(Runnable redraw) {
        this.redraw = redraw;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
        redraw.run();
    }
}
