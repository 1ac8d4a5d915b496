package com.inuker.bluetooth.library.utils;

import android.util.Log;

/**
 * Stand-in for BluetoothKit's BluetoothLog: writes to the Android log under the tag "BluetoothKit".
 */
public class BluetoothLog {
    public static void v(String msg) {
        Log.v("BluetoothKit", msg);
    }
}
