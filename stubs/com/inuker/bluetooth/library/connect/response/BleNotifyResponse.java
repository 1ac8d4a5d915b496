package com.inuker.bluetooth.library.connect.response;

import java.util.UUID;

/**
 * Stand-in for BluetoothKit's BleNotifyResponse: whether the subscription took, then every value
 * the device notifies on the subscribed characteristic, all on the main thread.
 */
public interface BleNotifyResponse {
    void onNotify(UUID service, UUID character, byte[] value);

    void onResponse(int code);
}
