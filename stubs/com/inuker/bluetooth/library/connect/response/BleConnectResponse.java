package com.inuker.bluetooth.library.connect.response;

import com.inuker.bluetooth.library.model.BleGattProfile;

/**
 * Stand-in for BluetoothKit's BleConnectResponse: the result of BluetoothClient.connect, on the
 * main thread, with the device's services (none when the connection failed).
 */
public interface BleConnectResponse {
    void onResponse(int code, BleGattProfile data);
}
