package com.ixreno.lingde.http.entity;

/**
 * One bike of s/device: its Bluetooth name, mac and when it was last connected.
 */
public class DeviceListResponse {
    private String name;
    private String mac;
    private String lastConnAt;

    public String getName() {
        return name;
    }

    public String getMac() {
        return mac;
    }

    public String getLastConnAt() {
        return lastConnAt;
    }
}
