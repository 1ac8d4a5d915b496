package com.inuker.bluetooth.library.connect.response;

/**
 * Stand-in for BluetoothKit's BleUnnotifyResponse: the result code of the request, on the main thread.
 */
public interface BleUnnotifyResponse {
    void onResponse(int code);
}
