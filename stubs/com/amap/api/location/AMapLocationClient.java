/*
 * Passes LocationManager GPS fixes on as AMapLocation callbacks. A second startLocation while
 * updates run does nothing, and a refused request is reported later on the main looper.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for AMap's AMapLocationClient (AMap's location service can't be reached here): reports
 * the fixes of Android's LocationManager (GPS provider, at the option's interval, on the main
 * looper) as AMapLocations between startLocation and stopLocation. If updates can't be asked for,
 * the listener gets one AMapLocation with a non-zero error code.
 */
public class AMapLocationClient {
    private final Context context;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private LocationListener gpsListener;

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        if (gpsListener != null) {
            return;
        }
        gpsListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                report(new AMapLocation(location));
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            // Only the GPS provider is asked, whatever the location mode, whereas AMap's
            // high-accuracy mode also uses network positioning.
            manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, option.interval, 0, gpsListener, Looper.getMainLooper());
        } catch (SecurityException e) {
            fail(AMapLocation.ERROR_NO_PERMISSION);
        } catch (IllegalArgumentException e) {
            fail(AMapLocation.ERROR_NO_PROVIDER);
        }
    }

    private void fail(final int errorCode) {
        gpsListener = null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                report(new AMapLocation(errorCode));
            }
        });
    }

    private void report(AMapLocation location) {
        if (listener != null) {
            listener.onLocationChanged(location);
        }
    }

    public void stopLocation() {
        if (gpsListener != null) {
            ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(gpsListener);
            gpsListener = null;
        }
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }
}
