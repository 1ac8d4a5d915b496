package com.google.android.gms.maps;

/**
 * Stand-in for Google Maps' OnMapReadyCallback: handed the map by MapView.getMapAsync.
 */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
