package com.amap.api.location;

import android.location.Location;
import android.location.LocationManager;

/**
 * Stand-in for AMap's AMapLocation: a fix from Android's LocationManager, with an error code that
 * is 0 for a fix and non-zero when no fix could be asked for.
 */
public class AMapLocation extends Location {
    /** Location permission missing. */
    static final int ERROR_NO_PERMISSION = 12;
    /** No GPS provider on this device. */
    static final int ERROR_NO_PROVIDER = 13;

    private final int errorCode;

    AMapLocation(Location fix) {
        super(fix);
        errorCode = 0;
    }

    AMapLocation(int errorCode) {
        super(LocationManager.GPS_PROVIDER);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
