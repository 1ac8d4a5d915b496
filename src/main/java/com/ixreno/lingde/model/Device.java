/*
 * Mutable record of one bike's name, mac, connect time, password, device id and status, whose
 * identity rests on name and mac alone, so list and set lookups treat a rescanned or cloned copy
 * as the same bike.
 */
package com.ixreno.lingde.model;

/**
 * A bike found by a scan, connected, or remembered by the server. Two Device objects are the same
 * bike when name and address are equal, whatever their status or connect time.
 */
public class Device implements Cloneable {
    private String name;
    private String mac;
    private String connectTime;
    private String password;
    private String deviceId;
    // 0 available, 1 connected, 2 history
    private int status;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getConnectTime() {
        return connectTime;
    }

    public void setConnectTime(String connectTime) {
        this.connectTime = connectTime;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public Device clone() {
        try {
            // Object.clone copies each field shallowly; all fields are String or int, so the copy
            // can be changed through its setters without touching the original.
            return (Device) super.clone();
        } catch (CloneNotSupportedException e) {
            // Unreachable while the class implements Cloneable; the catch only satisfies the
            // checked exception.
            throw new AssertionError(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // instanceof is false for null, so equals(null) returns false.
        if (!(o instanceof Device)) {
            return false;
        }
        Device other = (Device) o;
        return same(name, other.name) && same(mac, other.mac);
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, with 0 for null, so equal devices hash alike; for
        // example, name null and mac "m" give "m".hashCode().
        return (name == null ? 0 : name.hashCode()) * 31 + (mac == null ? 0 : mac.hashCode());
    }

    private static boolean same(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
