/*
 * Process-wide static holder for one Bluetooth client and for the device, GATT service and
 * characteristic currently in use. getClient builds the client lazily from the App instance. The
 * other three are plain fields that callers set after connecting, and resetData clears those three
 * together while leaving the client in place.
 */
package com.ixreno.lingde.bluetooth;

import com.ixreno.lingde.global.App;
import com.ixreno.lingde.model.Device;
import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.model.BleGattCharacter;
import com.inuker.bluetooth.library.model.BleGattService;

/**
 * 蓝牙管理
 */
public class ClientManager {
    private static Device mDevice;
    private static BluetoothClient mClient;
    private static BleGattService mService;
    private static BleGattCharacter mCharacter;


    public static BluetoothClient getClient() {
        // The client is built from App.getInstance(), so this must not run before App.onCreate has
        // set the instance.
        if (mClient == null) {
            synchronized (ClientManager.class) {
                if (mClient == null) {
                    mClient = new BluetoothClient(App.getInstance());
                }
            }
        }
        return mClient;
    }

    public static void resetData() {
        setmDevice(null);
        setmService(null);
        setmCharacter(null);
    }

    public static BleGattService getmService() {
        return mService;
    }

    public static void setmService(BleGattService mService) {
        ClientManager.mService = mService;
    }

    public static BleGattCharacter getmCharacter() {
        return mCharacter;
    }

    public static void setmCharacter(BleGattCharacter mCharacter) {
        ClientManager.mCharacter = mCharacter;
    }

    public static Device getmDevice() {
        return mDevice;
    }

    public static void setmDevice(Device mDevice) {
        ClientManager.mDevice = mDevice;
    }
}
