package com.google.android.gms.location;

import android.app.Activity;

import com.google.android.gms.common.api.Api;

/**
 * Stand-in for Google Play services' LocationServices: the fused location api and client, both of
 * which read Android's LocationManager.
 */
public final class LocationServices {
    public static final Api API = new Api("LocationServices.API");
    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) {
        return new FusedLocationProviderClient(activity);
    }
}
