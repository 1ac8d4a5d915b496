package com.inuker.bluetooth.library.connect.listener;

/**
 * Stand-in for BluetoothKit's BleConnectStatusListener: told on the main thread when the link to a
 * device comes up (Constants.STATUS_CONNECTED) or goes down (STATUS_DISCONNECTED).
 */
public interface BleConnectStatusListener {
    void onConnectStatusChanged(String mac, int status);
}
