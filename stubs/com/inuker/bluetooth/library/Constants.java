package com.inuker.bluetooth.library;

/**
 * Stand-in for BluetoothKit's Constants (BluetoothKit is not served): the result and status codes
 * the callers compare with.
 */
public class Constants {
    public static final int REQUEST_SUCCESS = 0;
    public static final int STATUS_CONNECTED = 0x10;
    public static final int STATUS_DISCONNECTED = 0x20;
}
