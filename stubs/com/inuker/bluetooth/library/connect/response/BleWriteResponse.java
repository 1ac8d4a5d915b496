package com.inuker.bluetooth.library.connect.response;

/**
 * Stand-in for BluetoothKit's BleWriteResponse: the result code of the request, on the main thread.
 */
public interface BleWriteResponse {
    void onResponse(int code);
}
