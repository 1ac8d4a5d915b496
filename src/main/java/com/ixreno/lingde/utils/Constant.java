package com.ixreno.lingde.utils;

import java.util.UUID;

/**
 * The bike's Bluetooth module: the serial service and the characteristic that carries writes and
 * notifications both ways.
 */
public class Constant {
    public static final UUID UUID_SERVICE = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_NOTIFY = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
}
