package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

import mapstandin.Icon;

/**
 * Stand-in for Google Maps' BitmapDescriptor: a marker icon, either a bitmap or an image resource
 * that is read when the map first draws it (mapstandin.Icon).
 */
public final class BitmapDescriptor extends Icon {
    BitmapDescriptor(Bitmap bitmap) {
        super(bitmap);
    }

    BitmapDescriptor(int resId) {
        super(resId);
    }
}
