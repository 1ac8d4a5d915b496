package com.inuker.bluetooth.library.connect.listener;

/**
 * Stand-in for BluetoothKit's BluetoothStateListener: told on the main thread when the phone's
 * Bluetooth is switched on (true) or off (false).
 */
public interface BluetoothStateListener {
    void onBluetoothStateChanged(boolean openOrClosed);
}
