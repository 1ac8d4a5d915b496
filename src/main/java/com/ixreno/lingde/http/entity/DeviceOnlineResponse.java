package com.ixreno.lingde.http.entity;

/**
 * Data of s/device/online: the server's id of the bike that went online.
 */
public class DeviceOnlineResponse {
    private int id;

    public int getId() {
        return id;
    }
}
