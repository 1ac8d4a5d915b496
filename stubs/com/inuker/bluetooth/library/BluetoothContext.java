package com.inuker.bluetooth.library;

import android.content.Context;

/**
 * Stand-in for BluetoothKit's BluetoothContext (BluetoothKit is not served): holds the
 * application context that the BluetoothKit replacement works in.
 */
public class BluetoothContext {
    private static Context context;

    public static void set(Context c) {
        context = c.getApplicationContext() != null ? c.getApplicationContext() : c;
    }

    public static Context get() {
        return context;
    }
}
