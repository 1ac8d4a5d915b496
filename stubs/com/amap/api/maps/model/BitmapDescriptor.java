package com.amap.api.maps.model;

import android.graphics.Bitmap;

import mapstandin.Icon;

/**
 * Stand-in for AMap's BitmapDescriptor: a marker icon, either a picture taken of a view or a
 * drawable resource that is read when the map first draws it (mapstandin.Icon).
 */
public final class BitmapDescriptor extends Icon {
    BitmapDescriptor(Bitmap bitmap) {
        super(bitmap);
    }

    BitmapDescriptor(int resId) {
        super(resId);
    }
}
