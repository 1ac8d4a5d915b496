package com.inuker.bluetooth.library.model;

import java.util.UUID;

/**
 * Stand-in for BluetoothKit's BleGattCharacter: one characteristic of a device's service.
 */
public class BleGattCharacter {
    private final UUID uuid;

    public BleGattCharacter(UUID uuid) {
        this.uuid = uuid;
    }

    public UUID getUuid() {
        return uuid;
    }
}
