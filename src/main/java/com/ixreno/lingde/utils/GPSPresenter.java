/*
 * Tracks whether the GPS provider is on by listening for provider-change broadcasts, and reports
 * only real changes to the callback. The constructor reads the current state into open and
 * registers the receiver on the application context. After that, each broadcast is compared with
 * open. onDestroy unregisters the receiver once and drops the callback.
 */
package com.ixreno.lingde.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;

/**
 * Watches whether GPS is switched on. From construction until onDestroy, every change of the GPS
 * provider's on/off state is reported to the callback.
 */
public class GPSPresenter {

    public interface GPS_Interface {
        void gpsSwitchState(boolean open);
    }

    private final Context context;
    private GPS_Interface callback;
    private boolean open;
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            boolean now = gpsIsOpen(c);
            // The broadcast fires for a change to any location provider, so the cached state
            // filters out events where GPS itself stayed the same.
            if (now != open) {
                open = now;
                if (callback != null) {
                    callback.gpsSwitchState(now);
                }
            }
        }
    };

    public GPSPresenter(Context context, GPS_Interface callback) {
        // Registering and unregistering both go through this one stored application context.
        this.context = context.getApplicationContext();
        this.callback = callback;
        this.open = gpsIsOpen(context);
        this.context.registerReceiver(receiver, new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));
    }

    public boolean gpsIsOpen(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager != null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public void onDestroy() {
        // A non-null callback marks the receiver as still registered. A second onDestroy therefore
        // skips unregisterReceiver, which throws for a receiver that is not registered.
        if (callback != null) {
            context.unregisterReceiver(receiver);
            callback = null;
        }
    }
}
