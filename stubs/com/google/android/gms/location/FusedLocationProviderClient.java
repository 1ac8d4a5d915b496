package com.google.android.gms.location;

import android.app.Activity;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

/**
 * Stand-in for Google Play services' FusedLocationProviderClient (Play services can't run here):
 * getLastLocation's task succeeds with the last fix of Android's LocationManager (GPS provider),
 * or with null when there is none, on the main thread.
 */
public final class FusedLocationProviderClient {
    private final Activity activity;

    FusedLocationProviderClient(Activity activity) {
        this.activity = activity;
    }

    public Task<Location> getLastLocation() {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        return new Task<Location>() {
            @Override
            public Task<Location> addOnSuccessListener(final OnSuccessListener<? super Location> listener) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onSuccess(FusedLocationProviderApi.lastLocation(activity));
                    }
                });
                return this;
            }
        };
    }
}
