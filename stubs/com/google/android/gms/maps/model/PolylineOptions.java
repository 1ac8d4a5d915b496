package com.google.android.gms.maps.model;

import mapstandin.LineSpec;

/**
 * Stand-in for Google Maps' PolylineOptions: the points and colour of a new line (black unless
 * set; mapstandin.LineSpec).
 */
public final class PolylineOptions extends LineSpec<LatLng, PolylineOptions> {
}
